/*
 * Reads two SIM values from the card reader through DeviceManager, each as a one-shot Observable
 * that queries the device on a computation thread and delivers on the main thread. The class keeps
 * no state between reads.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.CheckImsiContract;
import com.solronix.open.sales.device.DeviceManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckImsiRepository implements CheckImsiContract.Model{

    @Override
    public Observable<String> observeIccid() {
        // Emits getReaderSn(), the SIM's ICCID.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The device is read at subscription, so each new subscribe queries the reader
                // again rather than reusing an earlier value.
                String iccid = DeviceManager.getInstance().getReaderSn();
                // If the subscriber left during the read, the value is dropped and no completion
                // is sent.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(iccid);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> observeImsi() {
        // Emits getReaderId(), the SIM's IMSI, read on a computation thread and delivered on the
        // main thread.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // As with the ICCID read, each subscribe reads the device again and nothing is
                // emitted once the subscriber has left.
                String imsi = DeviceManager.getInstance().getReaderId();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(imsi);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void attach(Context context) {

    }



    @Override
    public void destroy() {

    }



}
