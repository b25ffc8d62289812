package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.net.Uri;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardGetAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardUploadImgRespEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Observable;

/**
 * 写卡 上传个人信息 Contract
 */
public interface MadeCardUploadInfoContract {
    /**
     * submitAudit's last argument is a string, not a boolean, and marks an ID obtained through
     * WeChat authorisation. Image keys and the Uri/File compress overloads follow the same rules
     * as the record upload contract.
     */
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 设置写卡信息
         *
         * @param entity 写卡数据
         */
        void setCardInfo(WebMadeCardEntity entity);

        /**
         * 上传身份证图片
         *
         * @param bitmap {@link Bitmap}
         * @param key    key: front_id_card,back_id_card,hand_id_card
         */
        void uploadIdImage(Bitmap bitmap, String key);

        /**
         * 图片压缩（直接从相册选取的图片走此方法），Tiny Callback.
         *
         * @param uri          图片的{@link Uri}
         * @param bitmapCallback 压缩图片callback
         */
        void compressImage(Uri uri, BitmapCallback bitmapCallback);


        /**
         * 图片压缩（拍照的图片走此方法），Tiny Callback.
         *
         * @param file           图片的{@link File}
         * @param bitmapCallback 压缩图片callback
         */
        void compressImage(File file, BitmapCallback bitmapCallback);

        /**
         * 提交审核
         *
         * @param address 地址
         * @param id      身份证
         * @param phone      姓名
         * @param isWeChatId 是否为微信授权的身份证
         */
        void submitAudit(String address, String id, String phone, String isWeChatId);

        /**
         * 获取订单编号
         *
         * @return orderNo
         */
        String getOrderNo();

        /**
         * 重新查询审核结果
         */
        void refreshAudit();

        /**
         * 提交信息
         */
        void submitInfo();
    }

    /**
     * onAuditResult here takes only a status, whereas the record upload contract also passes a
     * reason code.
     */
    interface View extends IView<Presenter> {

        /**
         * 上传身份证照片
         *
         * @param key  tag： front_id_card,back_id_card,hand_id_card
         * @param info {@link MakeCardUploadImgRespEntity}，为空时候的删除。
         */
        void setIdInfo(String key, MakeCardUploadImgRespEntity info);

        /**
         * 更新图片进度
         *
         * @param key     标签： front_id_card/back_id_card/hand_id_card
         * @param percent 进度
         */
        void setImageViewProgress(String key, int percent);

        /**
         * 审核结果
         *
         * @param status 状态
         */
        void onAuditResult(String status);
    }

    /**
     * setCardInfo and getCardInfo hold the card data for this flow. uploadIdImage accepts the same
     * three image keys as the presenter.
     */
    interface Model extends IModel {

        /**
         * 设置写卡信息
         *
         * @param entity 写卡数据
         */
        void setCardInfo(WebMadeCardEntity entity);

        /**
         * 获取订单编号
         *
         * @return orderNo
         */
        String getOrderNo();

        /**
         * 上传身份证图片
         *
         * @param bitmap {@link Bitmap}
         * @param key    key: front_id_card,back_id_card,hand_id_card
         * @return MakeCardUploadImgRespEntity
         */
        Observable<MakeCardUploadImgRespEntity> uploadIdImage(Bitmap bitmap, String key);

        /**
         * 获取写卡信息
         *
         * @return WebMadeCardEntity
         */
        WebMadeCardEntity getCardInfo();

        /**
         * 提交审核
         *
         * @param address 地址
         * @param id      身份证
         * @param phone      姓名
         * @param isWeChatId 是否为微信授权的身份证
         * @return HttpRespEntity
         */
        Observable<HttpRespEntity> submitAudit(String address, String id, String phone, String isWeChatId);

        /**
         * 查询审核信息
         *
         * @return MakeCardGetAuditRespEntity
         */
        Observable<MakeCardGetAuditRespEntity> queryAuditResult();

        /**
         * 提交信息
         */
        Observable<HttpRespEntity> submitInfo();
    }
}
