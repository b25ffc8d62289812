package com.solronix.open.sales.utils;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber that logs its start, its end and its error; the user writes only onNext.
 *
 * @param <T> the type of the items
 */
public abstract class PrintLifecycleSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "PrintLifecycleSubscriber";

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: " + getClass().getName());
    }

    @Override
    public void onCompleted() {
        Log.d(TAG, "onCompleted: " + getClass().getName());
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError: " + getClass().getName(), e);
    }
}
