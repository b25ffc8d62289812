/*
 * Defines the first step of transferring a number to a new registered user: checking whether the
 * phone can be transferred, requesting an SMS or voice code, and verifying that code. The Model
 * answers code requests and verification with TransferUserVerifyPhoneRespEntity and the transfer
 * check with a plain HttpRespEntity. The View reports the outcome of the code request and shows
 * success and device-disconnected dialogs.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserVerifyPhoneRespEntity;

import rx.Observable;

/**
 * 变更入网人
 */

public interface TransferUserStepOneContract {
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 请求短信验证码
         *
         * @param phoneNum 手机号码
         * @param type     1：短信码；2：语音码
         */
        void requestSmsCode(String phoneNum, String type);

        /**
         * 查询号码是否可以转户
         *
         * @param phoneNum 卡查询手机号
         */
        void checkPhone(String phoneNum);

        /**
         * 获取第三步的手机号
         *
         * @return 手机号码
         */
        String getPhoneNum3();

        /**
         * Checks the entered code against the phone number; the Model's verifyPhoneCode takes the
         * same two arguments in the same order.
         */
        void verifyPhoneCode(String phoneNum, String phoneCode);
    }

    interface Model extends IModel {

        /**
         * Phone-number getters appear on all three roles under different names: getPhoneNum on the
         * View, getPhoneNum3 on the Presenter and getPhoneNum2 here.
         */
        String getPhoneNum2();

        /**
         * 请求短信验证码
         *
         * @param phoneNum 手机号码
         * @param type     1：短信码；2：语音码
         */
        Observable<TransferUserVerifyPhoneRespEntity> requestSmsCode(String phoneNum, String type);

        /**
         * 查询号码是否可以转户
         *
         * @param limitCode 卡号
         */
        Observable<HttpRespEntity> checkPhone(String limitCode);

        Observable<TransferUserVerifyPhoneRespEntity> verifyPhoneCode(String phoneNum, String phoneCode);
    }

    interface View extends IView<Presenter> {
        /**
         * 获取当前页面的手机号码
         *
         * @return 手机号码
         */
        String getPhoneNum();

        /**
         * 请求短信验证码失败
         */
        void onRequestCodeFail();

        /**
         * 请求短信验证码成功
         */
        void onRequestCodeSuccess();

        /**
         * 显示成功对话框
         */

        void showSuccessDialog();

        /**
         * 显示设备断开提示对话框
         */
        void showDeviceIsDisConnectedDialog();

    }
}
