/*
 * Defines phone verification for sign-up. The Presenter sends an auth code, exposes whether a
 * countdown is running (the View receives its ticks through onTimerCountDown), and verifies the
 * code. The Model returns Boolean Observables for both requests.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface SignUpVerifyPhoneContract {
    /**
     * This is the intent extra key for the phone number, and its value equals
     * SignUpUploadDataContract.EXTRA_KEY_PHONE.
     */
    String EXTRA_KEY_PHONE = "extra_key_phone";

    interface Presenter extends IPresenter<View, Model> {
        void sendAuthCode(String phoneNum);
        void verifyAuthCode(String phoneNum, String authCode);
        void handleIntent(Intent intent);
        boolean isCountDownRunning();
    }

    interface Model extends IModel {
        Observable<Boolean> sendAuthCode(String phoneNum);

        Observable<Boolean> verifyAuthCode(String phoneNum, String authCode);
    }

    interface View extends IView<Presenter> {
        void onTimerCountDown(long count);

        void onRequestAuthCodeFail();

        void onRequestAuthCodeSuccess();

        void onCreateVisitorFail();

        void onCreateVisitorSuccess();

        void onHandledIntent(String phoneNum);
    }
}
