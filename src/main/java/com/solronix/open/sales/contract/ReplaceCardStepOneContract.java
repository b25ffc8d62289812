/*
 * Defines the first step of card replacement, which checks a phone number. The Presenter calls the
 * Model's verifyPhone, whose Observable emits a ReplaceCardVerifyPhoneRespEntity, and the View
 * offers verifyPhoneFail for a failure message plus a device and Bluetooth check.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.ReplaceCardVerifyPhoneRespEntity;

import rx.Observable;

public interface ReplaceCardStepOneContract {
    interface Presenter extends IPresenter<View, Model> {

        /**
         * 获取手机号码
         */
        String getPhoneNum();

        /**
         * 判断是否有设备连接
         *
         * @return 已连接为true,否则为false
         */
        boolean isDeviceConnected();

        /**
         * 验证手机号码
         */
        void verifyPhone(String phoneNum);
    }

    interface Model extends IModel {
        /**
         * 验证手机号码
         */
        Observable<ReplaceCardVerifyPhoneRespEntity> verifyPhone(String phoneNum);
    }

    /**
     * Only a failure callback is declared for the phone check; this View has no success callback.
     */
    interface View extends IView<Presenter> {
        /**
         * 验证手机号码失败
         */
        void verifyPhoneFail(String message);

        /**
         * 检查设备连接、手机蓝牙状态
         */
        void checkBleState();
    }
}
