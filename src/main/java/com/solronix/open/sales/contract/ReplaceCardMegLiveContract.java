/*
 * Defines the contract for the face-capture step of card replacement. The Presenter submits the
 * captured best image and video together with the replacement request entity, or submits single
 * typed images. The Model offers a liveness check that takes image and video bytes, and a separate
 * face check keyed by access token and transaction id. The View reports the verification result as
 * a String.
 */
package com.solronix.open.sales.contract;

import android.content.Context;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import rx.Observable;

public interface ReplaceCardMegLiveContract {
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 提交替换卡补件数据
         * @param phoneNum 手机号码
         * @param reqEntity 替换卡补件提交数据请求体
         * @param bestImage 最佳截图
         * @param verificationVedio 验证视频
         * @param orderId 用于请求认证码的订单号
         */
        void submitReplaceCardData(String phoneNum, ReplaceCardUploadDataReqEntity reqEntity,
                                   byte[] bestImage, byte[] verificationVedio, String orderId);

        /**
         * Submits one image under a type label alongside the same request entity, with sign and
         * tid passed in as given rather than derived here.
         */
        void submitReplaceCardImages(String type, byte[] image, ReplaceCardUploadDataReqEntity
                reqEntity, String sign, String tid);
    }

    interface Model extends IModel {
        /**
         * Needs no image or video bytes, unlike verifyMegLive: identity fields plus accessToken,
         * transactionId and WAVersion make up the whole request.
         */
        Observable<TencentFaceVerifyRespEntity> verifyTencentFace(String name, String idCardNo, String accessToken,
                                                                  String transactionId, String WAVersion);
        /**
         * Image and video travel as byte arrays, so the whole capture is held in memory until the
         * Observable delivers the MegLivesRespEntity.
         */
        Observable<MegLivesRespEntity> verifyMegLive(String orderId, byte[] image, byte[] video, String sign);

        Observable<UploadPhotoRespEntity> uploadPhoto(String photoData, String fileSuffix, byte[] buff);
        /**
         * 初始化人脸录制
         */
        Observable<Boolean> prepareMegLive(Context context, String transactionId,
                                           String phone, String name, String idCardNo,
                                           String address, String bankCardNo);
    }

    interface View extends IView<Presenter> {
        String getPassValue();

        /**
         * 人脸识别结果
         * @param result 人脸验证结果
         */
        void setMegLiveResult(String result);
    }

}
