/*
 * Declares the interfaces for adding a job number. The model loads the user, requests a verify
 * code for a phone and submits the addition. The view receives the city, the verify-code button's
 * enabled state and text, a phone field reset and a success dialog.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public interface AddJobNumberContract {

    interface Model extends IModel {
        Observable<UserEntity> getUserInfo();

        Observable<HttpRespEntity> requestVerifyCode(String phone);

        Observable<HttpRespEntity> addJobNumber(String name, String sn, String phone, String verifyCode, String cityCode);
    }

    interface View extends IView<Presenter> {
        void setCity(String city);

        void setAuthCodeButtonAccount(boolean enabled, String text);

        void clearPhoneEditText();

        void showDialogSuccess();
    }

    interface Presenter extends IPresenter<View, Model> {
        void submit();

        void loadUserInfo();

        void requestVerifyCode(String phone);

        /**
         * The model's addJobNumber takes five values but this takes three, so name and cityCode
         * must come from presenter state.
         */
        void addJobNumber(String jobNumber, String phone, String verifyCode);

    }
}
