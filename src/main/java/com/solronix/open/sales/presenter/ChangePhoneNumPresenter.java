/*
 * Changes the account phone number in two steps. sendAuthCode asks the server for a code for the
 * new number and, on any non-null reply, starts a 59-tick countdown that disables the resend
 * control. changePhone then submits the number and code and shows a dialog when the model emits
 * true. Both requests show a progress dialog that onCompleted or onError dismisses. attachView
 * must run first because it builds the repository, and each subscription is added to the shared
 * subscriptions container.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ChangePhoneNumContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.ChangePhoneNumRepository;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ChangePhoneNumPresenter extends AbsPresenter<ChangePhoneNumContract.View, ChangePhoneNumContract.Model>
        implements ChangePhoneNumContract.Presenter {
    @Override
    public void attachView(ChangePhoneNumContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new ChangePhoneNumRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void sendAuthCode(String newPhoneNum) {
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.sendAuthCodeRemote(newPhoneNum)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)){
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        // The response code is not checked here; any non-null reply counts as
                        // sent.
                        if (httpRespEntity != null) {
                            startCountdown();// 启动定时器，60s后方能重新获取验证码
                            view.showToast(R.string.sms_has_been_sent);
                        } else {
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }
                }));
    }

    @Override
    public void changePhone(String newPhoneNum, String authCode) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.changePhoneRemote(newPhoneNum, authCode)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)){
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A false result shows nothing, though the progress dialog is still
                        // dismissed in onCompleted.
                        if (aBoolean) {
                            view.showDialog();
                        }
                    }
                }));
    }

    private void startCountdown() {
        final long increaseOneSecond = 1L; // 基数，无需改动
        final long initialTimeSecond = 59L; // 倒计时秒数，需要60s计算可传入59s
        // Ticks arrive one second apart, starting after the first second, and take(59) ends the
        // stream after the 59th tick, about 59 seconds in.
        subscriptions.add(Observable.interval(increaseOneSecond, TimeUnit.SECONDS)// 每次递增一秒
                .take((int)initialTimeSecond)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setAuthCodeText(true, view.getAppContext().getString(R.string.request_random_login_code_again));
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Shows 59 at once, before the first tick arrives.
                        view.setAuthCodeText(false, initialTimeSecond + view.getAppContext().getString(R.string.seconds));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Tick values run from 0 to 58, so the label counts down from 59-1-0=58 to
                        // 59-1-58=0.
                        view.setAuthCodeText(false, (initialTimeSecond - increaseOneSecond - aLong) + view.getAppContext().getString(R.string.seconds));
                    }
                }));
    }
}
