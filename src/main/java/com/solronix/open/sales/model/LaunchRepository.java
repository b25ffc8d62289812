/*
 * Decides at startup whether a saved login session can be resumed, and holds the answer back so it
 * arrives about half a second after construction. The constructor records the start time. attach
 * must supply the context before checkFirstLaunch is subscribed, because the check reads both the
 * database and the shared preferences through it.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solronix.open.sales.contract.LaunchContract;
import com.solronix.open.sales.db.CommDbSource;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LaunchRepository implements LaunchContract.Model {

    private CommDbSource dbSource;
    private long startTime;
    private Context context;

    public LaunchRepository() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public Observable<Boolean> checkFirstLaunch() {
        // The delay is computed when this method is called, not when it is subscribed: it is 500
        // ms minus the time since construction, or 0 once more than 500 ms have passed. For
        // example, a call 120 ms after construction delays the result by 380 ms.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // If getInstance throws IllegalArgumentException, the exception is logged and
                    // dbSource keeps its previous value.
                    dbSource = CommDbSource.getInstance(context);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                // A stored sta of 0 discards the database, which makes the result false. A missing
                // key defaults to 1 and keeps it, and LoginRepository.checkAdvertingEnabled writes
                // 1.
                int isFirstLaunch = sharedPreferences.getInt("sta", 1);
                if (isFirstLaunch == 0) {
                    dbSource = null;
                }
                // check user's login state
                subscriber.onNext((dbSource != null) && !TextUtils.isEmpty(dbSource.getRegName()) &&
                        (dbSource.getCurrentUser() != null) && (!TextUtils.equals("0", dbSource.getCurrentUser().getSign())));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                return aBoolean;
            }
        }).delay(System.currentTimeMillis() - startTime > 500 ? 0 : 500 - (System.currentTimeMillis() - startTime), TimeUnit.MILLISECONDS);
    }

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        dbSource = null;
    }
}
