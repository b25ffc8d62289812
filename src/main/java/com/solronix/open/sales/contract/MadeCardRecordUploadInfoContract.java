package com.solronix.open.sales.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordGetAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordUploadImgRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordVerifyRespEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Observable;

/**
 * 上传个人照片Contract
 */
public interface MadeCardRecordUploadInfoContract {

    /**
     * Key of the Intent extra that parseIntent reads in both the presenter and the model.
     */
    String EXTRA_DATA_KEY = "intent_extra_data";

    /**
     * key must be one of front_id_card, back_id_card or hand_id_card. The same string identifies
     * the image in setIdInfo and setImageViewProgress. startWatermark's index follows the same
     * order: 0 front, 1 back, 2 hand-held. The Uri overload of compressImage is for gallery picks
     * and the File overload is for camera shots.
     */
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 解析跳转Extra
         * @param intent Intent
         */
        void parseIntent(Intent intent);

        /**
         * 获取认证通过的信息
         *
         * @return MakeCardRecordVerifyRespEntity
         */
        MakeCardRecordVerifyRespEntity getVerifyInfo();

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
         * @param phone   名称
         * @param provide 是否提供由第三方提供实名认证的信息
         */
        void submitAudit(String address, String id, String phone, String provide);

        /**
         * 开始生成水印功能
         *
         * @param index type 0: 身份证正面 1: 身份证反面 2: 手持身份证正面
         */
        void startWatermark(int index);
    }

    /**
     * Every image callback is keyed by the same strings the presenter accepts, so a mismatched key
     * updates the wrong slot. onAuditResult passes a status and a reason code, both as strings.
     */
    interface View extends IView<Presenter> {

        /**
         * 上传身份证照片
         *
         * @param key  tag： front_id_card,back_id_card,hand_id_card
         * @param info {@link MakeCardRecordUploadImgRespEntity}，为空时候的删除。
         */
        void setIdInfo(String key, MakeCardRecordUploadImgRespEntity info);

        /**
         * 更新图片进度
         *
         * @param key     标签： front_id_card/back_id_card/hand_id_card
         * @param percent 进度
         */
        void setImageViewProgress(String key, int percent);

        /**
         * 实现添加水印
         *
         * @param type       类型
         * @param jsonResult 结果
         */
        void onCreateWatermark(int type, String jsonResult);

        /**
         * 审核结果
         *
         * @param status 状态
         * @param code  原因
         */
        void onAuditResult(String status, String code);
    }

    /**
     * parseIntent and getVerifyInfo mirror the presenter's methods of the same name.
     * queryAuditResult has no presenter counterpart, and audit outcomes reach the view through
     * onAuditResult.
     */
    interface Model extends IModel {

        /**
         * 解析跳转Extra
         * @param intent Intent
         */
        void parseIntent(Intent intent);

        /**
         * 获取认证通过的信息
         *
         * @return MakeCardRecordVerifyRespEntity
         */
        MakeCardRecordVerifyRespEntity getVerifyInfo();

        /**
         * 上传身份证图片
         *
         * @param bitmap {@link Bitmap}
         * @param key    key: front_id_card,back_id_card,hand_id_card
         * @return MakeCardRecordUploadImgRespEntity
         */
        Observable<MakeCardRecordUploadImgRespEntity> uploadIdImage(Bitmap bitmap, String key);

        /**
         * 提交审核
         *
         * @param address 地址
         * @param id      身份证
         * @param phone   名称
         * @param provide 是否提供由第三方提供实名认证的信息
         * @return MakeCardRecordAuditRespEntity
         */
        Observable<MakeCardRecordAuditRespEntity> submitAudit(String address, String id, String phone, String provide);

        /**
         * 查询审核信息
         *
         * @return MakeCardRecordGetAuditRespEntity
         */
        Observable<MakeCardRecordGetAuditRespEntity> queryAuditResult();

        /**
         * 加载水印
         *
         * @return Observable
         */
        Observable<String> loadWatermarkPath();
    }
}
