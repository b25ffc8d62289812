/*
 * Supplies a withdrawal screen with a password check, a fee calculation, the current user and
 * account info, each as an Observable from the shared HttpRepository or CommDbSource singletons.
 * The class holds no state, so attach and destroy do nothing.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.NewWithdrawContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawCalculateRespEntity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 新的取现交互层实现
 */

public class NewWithdrawRepository implements NewWithdrawContract.Model {

    @Override
    public Observable<Boolean> verifyPassword(String password) {
        // Maps the server reply to true only for a non-null response whose code equals "200". No
        // observeOn is added, so results arrive on whatever scheduler the request delivers on.
        return HttpRepository.getInstance().verifyPassword("3", password)
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        return httpRespEntity != null && httpRespEntity.getCode().equals("200");
                    }
                });
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<WithdrawCalculateRespEntity> calculateFee(String amount) {
        // Results are moved to the main thread before reaching subscribers.
        return HttpRepository.getInstance().calculateWithdraw("3", amount)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserEntity> loadUser() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<UserEntity>() {
            @Override
            public void call(Subscriber<? super UserEntity> subscriber) {
                // Reads the current user on the io thread through requireInstance rather than a
                // Context, and emits it without checking for unsubscription.
                subscriber.onNext(CommDbSource.requireInstance().getCurrentUser());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<AccountInfoRespEntity> loadAccountInfo() {
        // Passes the server's account info through unchanged, delivered on the main thread.
        return HttpRepository.getInstance().getAccountInfo()
                .observeOn(AndroidSchedulers.mainThread());
    }
}
