/*
 * Declares the refund-deposit screen's roles: the Presenter is bound to a View and a Model, the
 * View returns the entered auth code and sets the auth-code button's state and text, and the Model
 * returns the refund and auth-code requests as Observables.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface RefundDepositContract {
    interface Model extends IModel {
        Observable<HttpRespEntity> requestRefund(String phoneNum, String captcha, String ImgCaptcha);

        Observable<HttpRespEntity> getAuthCode();
    }

    interface View extends IView<Presenter> {
        String getAuthCode();

        void setAuthCodeButtonAccount(boolean enable, String account);
    }

    interface Presenter extends IPresenter<View, Model> {
        void submitRefund();

        void refund(String phoneNum, String captcha, String ImgCaptcha);

        void getAuthCode();
    }
}
