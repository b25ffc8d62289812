/*
 * Handles the phone-verification step of sign-up. The phone number is read from the launching
 * intent and handed to the view. An auth code is requested and then checked through a repository
 * that `attachView` creates, so `attachView` must run before either request. A successful send
 * starts a one-second countdown. `countDownSubscription` is the countdown state that the countdown
 * logic and `isCountDownRunning` share, and every request and timer subscription is also added to
 * the base presenter's `subscriptions`.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SignUpVerifyPhoneContract;
import com.solronix.open.sales.model.SignUpVerifyPhoneRepository;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SignUpVerifyPhonePresenter
        extends AbsPresenter<SignUpVerifyPhoneContract.View, SignUpVerifyPhoneContract.Model>
        implements SignUpVerifyPhoneContract.Presenter {

    /**
     * Holds the most recent countdown subscription, or null until a code has been sent
     * successfully; `isCountDownRunning` reads it.
     */
    public Subscription countDownSubscription;

    /**
     * `getStringExtra` gives null when the extra is absent, and that null is passed straight to
     * the view.
     */
    @Override
    public void handleIntent(Intent intent) {
        String phone = intent.getStringExtra("extra_key_phone");
        view.onHandledIntent(phone);
    }

    @Override
    public void attachView(SignUpVerifyPhoneContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // A new repository is built on every attach, bound to the application context.
        model = new SignUpVerifyPhoneRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void sendAuthCode(String phone) {
        // The dialog opened here is closed in both `onNext` and `onError`, so it clears whichever
        // way the request ends.
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.sendAuthCode(phone)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // The view's failure callback fires only when the base `handleError` does
                        // not report the error as handled.
                        if (!handleError(e)) {
                            view.onRequestAuthCodeFail();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissProgressDialog();
                        // A false result only closes the dialog and triggers neither the success
                        // nor the failure callback, so no countdown starts.
                        if (aBoolean){
                            view.onRequestAuthCodeSuccess();
                            //重新设置倒计时定时器
                            startCountDownTimer();
                        }
                    }
                }));
    }

    @Override
    public void verifyAuthCode(String phone, String authCode) {
        // The code check mirrors `sendAuthCode`: true leads to `onCreateVisitorSuccess`, an error
        // the base handler does not take leads to `onCreateVisitorFail`, and false only dismisses
        // the progress dialog.
        subscriptions.add(model.verifyAuthCode(phone, authCode)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.onCreateVisitorFail();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissProgressDialog();
                        if (aBoolean) {
                            view.onCreateVisitorSuccess();
                        }
                    }
                }));
    }

    /**
     * Restarts the resend countdown; any earlier timer is stopped first, so two timers never
     * report to the view at the same time after a resend.
     */
    private void startCountDownTimer() {
        //取消之前的定时器订阅
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
        //开启倒计时定时器
        countDownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(59)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        view.onTimerCountDown(59L);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        view.onTimerCountDown(aLong);
                    }
                });
        // The timer is also added to the base presenter's `subscriptions` next to the network
        // requests, while the field keeps a direct reference for cancelling it on restart.
        subscriptions.add(countDownSubscription);
    }

    @Override
    public boolean isCountDownRunning() {
        // False before any successful send; otherwise it depends on whether the last timer
        // subscription is still subscribed.
        return countDownSubscription != null && !countDownSubscription.isUnsubscribed();
    }
}
