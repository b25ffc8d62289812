/*
 * Defines the face-verification step of the registered-user transfer. The Presenter submits either
 * a recorded video with a bizToken or a best image with video, in both cases with the verify code,
 * and finally submits the TransferUserReqEntity. The Model prepares capture with a Context and
 * verifies in one of two ways: a liveness check on image and video bytes, or a face check on
 * identity, bizToken and code. It also uploads photo bytes. The View shows a success dialog and
 * the result string.
 */
package com.solronix.open.sales.contract;

import android.content.Context;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.req.TransferUserReqEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import rx.Observable;

/**
 * 变更入网人
 */

public interface TransferUserStepThreeContract {
    interface Presenter extends IPresenter<View, Model> {

        /**
         * Forwards the whole request entity; the Model's submitTransfer takes the same type and
         * emits a plain HttpRespEntity.
         */
        void submitTransfer(TransferUserReqEntity requestEntity);

        /**
         * 提交人脸录制的数据及图片
         *
         * @param phoneNum     手机号码
         * @param name         卡主姓名
         * @param idCardNo     身份证号
         * @param addr         身份证住址
         * @param bizToken     校验信息
         * @param videoData    录制视频
         * @param verifyCode   验证码
         */
        void submitFaceData(String phoneNum, String name, String idCardNo, String addr,
                            String bizToken, byte[] videoData, String verifyCode);

        /**
         * 提交人脸图片
         *
         * @param phoneNum        手机号码
         * @param name            卡主姓名
         * @param id              身份证号
         * @param address         身份证住址
         * @param image           最佳截图
         * @param verificationMp4 验证视频
         * @param verifyCode   验证码
         */
        void submitFaceImages(String phoneNum, String name, String id, String address, byte[]
                image, byte[] verificationMp4, String verifyCode);

        /**
         * Answers synchronously with a boolean, unlike the submit methods, which return nothing
         * and report through the View.
         */
        boolean checkVerifyCode(String phoneNum, String verifyCode);
    }

    interface Model extends IModel {

        Observable<HttpRespEntity> submitTransfer(TransferUserReqEntity requestEntity);

        /**
         * Needs a Context to start capture and emits a Boolean for the preparation result;
         * metaInfo and method are passed along with the identity fields and bizToken.
         */
        Observable<Boolean> prepareMegLive(Context context, String name, String idCardNo, String phoneNum, String bizToken,
                                           String metaInfo, String method);

        /**
         * Carries image and video as byte arrays with the verify code. Its arguments are those of
         * submitFaceImages, minus phone number and address, plus a leading fmData.
         */
        Observable<MegLivesRespEntity> verifyMegLive(String fmData, String name, String idCardNo, byte[] img,
                                                     byte[] video, String verifyCode);

        Observable<UploadPhotoRespEntity> uploadPhoto(String phoneNum, String type, byte[]
                data);


        /**
         * Takes no image or video bytes, only identity, phone, bizToken and verify code, which are
         * the arguments of submitFaceData except addr and videoData.
         */
        Observable<TencentFaceVerifyRespEntity> verifyTencentFace(String name, String idCardNo,
                                                                  String phoneNum,
                                                                  String bizToken, String verifyCode);
    }

    interface View extends IView<Presenter> {
        void showSuccessDialog();

        /**
         * 人脸验证结果
         *
         * @param result
         */
        void setMegLiveResult(String result);
    }
}
