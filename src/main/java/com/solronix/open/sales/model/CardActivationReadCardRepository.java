/*
 * Reads the card reader's serial number and asks the server whether a card can be activated.
 * observeReadResult queries the device on a computation thread and delivers on the main thread.
 * checkCard turns a non-200 reply into an error, so onNext only ever carries the data body of a
 * 200 reply.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.CardActivationReadCardContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.http.resp.CardActivityCheckRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.throwable.HttpErrorCodeException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CardActivationReadCardRepository implements CardActivationReadCardContract.Model {

    @Override
    public Observable<String> observeReadResult() {
        // Emits once and completes without checking isUnsubscribed.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(DeviceManager.getInstance().getReaderSn());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CardActivityCheckRespEntity> checkCard(String number, boolean isUpload, String imsi) {
        return HttpRepository.getInstance()
                .checkCardActivation(number, isUpload, imsi)
                .map(new Func1<HttpRespEntity<CardActivityCheckRespEntity>, CardActivityCheckRespEntity>() {
                    @Override
                    public CardActivityCheckRespEntity call(HttpRespEntity<CardActivityCheckRespEntity> cardActivityCheckRespEntityHttpRespEntity) {
                        // An exception thrown inside map is passed to onError, so a non-200 code
                        // reaches the subscriber as HttpErrorCodeException carrying the server's
                        // code and message.
                        if(!TextUtils.equals(cardActivityCheckRespEntityHttpRespEntity.getCode(),"200"))
                            throw new HttpErrorCodeException(cardActivityCheckRespEntityHttpRespEntity.getCode(),cardActivityCheckRespEntityHttpRespEntity.getMsg());
                        // Only the data body goes on; no observeOn is added, so it arrives on
                        // HttpRepository's delivery thread.
                        return cardActivityCheckRespEntityHttpRespEntity.getData();
                    }
                });
    }

    @Override
    public void attach(Context context) {
    }

    @Override
    public void destroy() {

    }
}
