/*
 * Requests a verification code for a phone number, submits a new job number together with that
 * code, and reads the current user from the local database. attach must run first to obtain the
 * CommDbSource. Without it, getUserInfo emits null instead of a user.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.AddJobNumberContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 添加员工工号
 */

public class AddJobNumberRepository implements AddJobNumberContract.Model {

    /**
     * Stays null until attach runs.
     */
    public CommDbSource dbSource;

    @Override
    public void attach(Context context) {
        dbSource = CommDbSource.getInstance(context);
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<HttpRespEntity> requestVerifyCode(String phone) {
        return HttpRepository.getInstance()
                .requestJobNumberVerifyCode(phone);
    }

    @Override
    public Observable<HttpRespEntity> addJobNumber(String jobNumber, String agentId, String name, String phone, String verifyCode) {
        return HttpRepository.getInstance()
                .addJobNumber(jobNumber, agentId, name, phone, verifyCode);
    }

    @Override
    public Observable<UserEntity> getUserInfo() {
        // The database read runs on an io-scheduler thread. Either branch emits exactly one value
        // and then completes, and skips both when the subscriber has already unsubscribed.
        return Observable.create(new Observable.OnSubscribe<UserEntity>() {
            @Override
            public void call(Subscriber<? super UserEntity> subscriber) {
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                } else {
                    UserEntity entity = dbSource.getCurrentUser();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(entity);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
