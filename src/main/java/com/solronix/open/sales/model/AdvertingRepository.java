/*
 * Supplies data for the advertising and welcome pages. Static observables report whether the guide
 * has been seen, decide whether to show the self-invite screen and fetch advert content. The
 * instance reads its mode and advert entity from the launching intent, so parseIntent must run
 * before getCount or getAdvertising.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solronix.open.sales.app.App;
import com.solronix.open.sales.contract.AdvertingContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.AdvertingEntity;

import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 广告页面接口
 */

public class AdvertingRepository implements AdvertingContract.Model {
    /*
     * 是否是欢迎页
     */
    public boolean welcomeFlag = true;
    /**
     * 广告页面内容
     */
    public AdvertingEntity advertingEntity;

    /**
     * 获取引导页是否显示过的信息
     */
    public static Observable<Boolean> isAdvertingSeen() {
        // Emits the result of CommDbSource.checkGuide on an io thread. Unlike the self-invite
        // observable, it does not check for unsubscription.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean isAdvertSeen = CommDbSource.checkGuide();
                subscriber.onNext(isAdvertSeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 告诉外面调用者，是否需要显示邀请码界面
     */
    public static Observable<Boolean> shouldShowSelfInvite() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean show = false;
                SharedPreferences sp = App.instance.getSharedPreferences("self_invite", Context.MODE_PRIVATE);
                // The last time the screen was shown is kept in the "self_invite" preferences
                // under "time", and 0 means it was never shown.
                long timeMills = sp.getLong("time", 0);
                // When no time is stored, the screen is shown and the current time is saved before
                // the value is emitted.
                if (timeMills == 0) {
                    show = true;
                    sp.edit().putLong("time", System.currentTimeMillis()).commit();
                    if (subscriber.isUnsubscribed()) return;
                    subscriber.onNext(show);
                } else {
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, which is one day.
                    boolean moreThanOneDay = (System.currentTimeMillis() - timeMills) > (24 * 60 * 60 * 1000);
                    if (moreThanOneDay) {
                        Random loader = new Random();
                        // nextInt(100) returns 0 to 99 and only 56 through 99 pass, so after a day
                        // there is a 44 in 100 chance of showing. The time is reset only when the
                        // screen is shown, so a miss is tried again on the next call.
                        int i = loader.nextInt(100);
                        if (i > 55) {
                            show = true;
                        }
                        if (show) {
                            sp.edit().putLong("time", System.currentTimeMillis()).commit();
                        }
                        if (subscriber.isUnsubscribed()) return;
                        subscriber.onNext(show);
                    } else {
                        if (subscriber.isUnsubscribed()) return;
                        subscriber.onNext(show);
                    }
                }
                // This line is reached only while the subscriber is still subscribed, because each
                // early return also skips onCompleted.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取广告实体类
     */
    public static Observable<AdvertingEntity> fetchAdverting() {
        return HttpRepository.getInstance()
                .fetchAdverting();
    }

    @Override
    public void attach(Context mContext) {

    }

    @Override
    public void parseIntent(Intent intent) {
        // Without the extra, the page defaults to welcome mode, which matches the field's initial
        // value.
        welcomeFlag = intent.getBooleanExtra("extra_is_welcome", true);
        advertingEntity = (AdvertingEntity) intent.getSerializableExtra("extra_bean");
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getCount() {
        // Welcome mode always has 3 pages. Otherwise the count is the banner list size, which
        // needs the advert entity from the intent to be non-null.
        if (isWelcomeShown()) {
            return 3;
        }
        return advertingEntity.getBannerList().size();
    }

    @Override
    public boolean isWelcomeShown() {
        return welcomeFlag;
    }

    @Override
    public AdvertingEntity getAdvertising() {
        return advertingEntity;
    }
}
