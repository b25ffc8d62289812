/*
 * Declares the phone-number change screen's contract in two calls: sendAuthCode for a number, then
 * changePhone with that number and a code. The model's send emits an HttpRespEntity, while its
 * change emits a plain Boolean.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

/**
 * 修改手机号 contract 约束页.
 */
public interface ChangePhoneNumContract {
    interface Presenter extends IPresenter<ChangePhoneNumContract.View, ChangePhoneNumContract.Model> {

        void sendAuthCode(String number);

        void changePhone(String number, String code);
    }

    interface View extends IView<ChangePhoneNumContract.Presenter> {

        void showDialog();

        /**
         * Pairs an enabled flag with the text to show, so one call sets both.
         */
        void setAuthCodeText(boolean enable, String text);
    }

    interface Model extends IModel {

        Observable<HttpRespEntity> sendAuthCodeRemote(String number);

        Observable<Boolean> changePhoneRemote(String number, String code);
    }
}
