/*
 * Declares the onboarding face-check screen's contract. The model can query a check by name, id
 * number and merchant id, verify it with a Context and a bizNo and bizToken pair, submit the
 * result with a video URL, and upload a live image as bytes. The view gets a status string, can go
 * home, and supplies a pass value.
 */
package com.solronix.open.sales.contract;

import android.content.Context;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import rx.Observable;

/**
 * 进件人脸识别 contract 约束页.
 */
public interface CompleteInfoMegLiveContract {
    /**
     * Takes the same three values as Model.queryMegLive, with cardId in the place of idCardNumber.
     */
    interface Presenter extends IPresenter<CompleteInfoMegLiveContract.View, CompleteInfoMegLiveContract.Model> {

        /**
         * 开始人脸识别
         */
        void startMegLive(String remarkName, String cardId, String merchantId);
    }

    interface View extends IView<CompleteInfoMegLiveContract.Presenter> {
        /**
         * 设置认证结果
         */
        void setMegLiveResult(String status);

        /**
         * 进到首页
         */
        void goHomeView();

        String getPassValue();

    }

    interface Model extends IModel {
        Observable<UploadPhotoRespEntity> uploadLiveImage(byte[] imgData);

        Observable<TencentFaceVerifyRespEntity> queryMegLive(String remarkName, String idCardNumber, String merchantId);

        /**
         * Needs an Android Context, unlike the other model calls here, and emits only a Boolean.
         */
        Observable<Boolean> verifyMegLive(Context context, String bizNo, String bizToken, String remarkName, String
                idCardNumber);

        /**
         * Takes the same bizNo and bizToken names as verifyMegLive, plus a video URL, and emits a
         * plain HttpRespEntity.
         */
        Observable<HttpRespEntity> submitMegLive(String remarkName, String idCardNumber, String merchantId, String
                bizNo, String bizToken, String videoUrl);
    }
}
