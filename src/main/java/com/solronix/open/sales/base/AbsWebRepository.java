/*
 * Turns Base64-encoded JSON strings passed in as data into typed entities with one shared Gson,
 * and builds two Base64 strings of its own: the current user's session details and an auth header.
 * Each method returns an RxJava 1 Observable whose work runs only when it is subscribed.
 * getHeaderInfo runs on the subscribing thread, while the other decoders and both builders
 * subscribe on the io scheduler and deliver on the Android main thread. attach must run before
 * getUserInfoEncoded can produce a value, and destroy clears gson and dbSource. getHeaderInfo also
 * stores its result in headerInfo, which getCachedHeader hands back without decoding.
 */
package com.solronix.open.sales.base;

import android.content.Context;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.entity.web.WebPageReloadEntity;
import com.solronix.open.sales.entity.web.WebPayEntity;
import com.solronix.open.sales.entity.web.WebShowDialogEntity;
import com.solronix.open.sales.model.HttpRepository;
import com.solronix.open.sales.utils.LoginUtil;
import com.solronix.open.sales.utils.NativeCrypto;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class AbsWebRepository implements IWebModel {
    /**
     * Shared by every decoding method; destroy sets it to null, so a decode subscribed after
     * destroy throws instead of emitting.
     */
    public Gson gson;
    /**
     * Set only by attach and cleared by destroy; getUserInfoEncoded checks it before reading the
     * current user.
     */
    public CommDbSource dbSource;
    /**
     * Last header decoded by getHeaderInfo; null until such an Observable has been subscribed, and
     * destroy leaves it in place.
     */
    public HeaderInfo headerInfo;

    /**
     * Only gson is ready after construction; dbSource waits for attach.
     */
    public AbsWebRepository() {
        this.gson = new Gson();
    }

    @Override
    public Observable<WebPayEntity> getPayEntity(String data, Type type) {
        return Observable.create(new Observable.OnSubscribe<WebPayEntity>() {
            @Override
            public void call(Subscriber<? super WebPayEntity> subscriber) {
                WebPayEntity webPayEntity = gson.fromJson(new String(Base64.decode(data, Base64.NO_WRAP), Charset.forName("UTF-8")),type);
                // The decode has already run by now; the check only keeps a value from reaching a
                // subscriber that has left.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(webPayEntity);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @CallSuper
    @Override
    public void attach(Context context) {
        try {
            this.dbSource = CommDbSource.getInstance(context);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public Observable<PackageEntity> getPackageEntity(String data) {
        return Observable.create(new Observable.OnSubscribe<PackageEntity>() {
            @Override
            public void call(Subscriber<? super PackageEntity> subscriber) {
                PackageEntity packageEntity = gson.fromJson(new String(Base64.decode(data, Base64.NO_WRAP), Charset.forName("UTF-8")), PackageEntity.class);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(packageEntity);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WebPageActionEntity> getPageAction(String data, Type type) {
        return Observable.create(new Observable.OnSubscribe<WebPageActionEntity>() {
            @Override
            public void call(Subscriber<? super WebPageActionEntity> subscriber) {
                WebPageActionEntity webPageActionEntity = gson.fromJson(new String(Base64.decode(data, Base64.NO_WRAP), Charset.forName("UTF-8")),type);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(webPageActionEntity);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getUserInfoEncoded() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // A null dbSource means attach did not succeed or destroy has run, so the
                // subscriber gets an error instead of a value.
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("Not initialized and not logged in, must login first"));
                        subscriber.onCompleted();
                    }
                } else {
                    String encode = "";
                    // The user is read through requireInstance rather than the dbSource field; the
                    // field only gates entry.
                    UserEntity userEntity = CommDbSource.requireInstance().getCurrentUser();
                    if (userEntity != null) {
                        String userId = userEntity.getUserId();
                        // One timestamp feeds both the token and the timestamp property, so the
                        // two agree within a single emission.
                        long currentTimeMillis = System.currentTimeMillis();
                        // Spaces are removed from whatever buildLoginParams returns before it goes
                        // into the JSON.
                        String token = LoginUtil.buildLoginParams(currentTimeMillis, userEntity.getPasswordFor(App.instance), userId, "null", "null").replaceAll(" ", "");
                        String timestamp = String.valueOf(currentTimeMillis);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("uid", userId);
                        jsonObject.addProperty("token", token);
                        jsonObject.addProperty("city", userEntity.getCityName());
                        jsonObject.addProperty("cityCode", userEntity.getCityCode());
                        jsonObject.addProperty("timestamp", timestamp);
                        jsonObject.addProperty("applicationId", CommDbSource.getAppId());
                        jsonObject.addProperty("packageName", "com.ytqwt.ytsk");
                        jsonObject.addProperty("sign", userEntity.getSign());
                        jsonObject.addProperty("userAttr", userEntity.getAttribute());
                        jsonObject.addProperty("ytskStatus", userEntity.getStatus());
                        // addProperty receives a Number here, so the version is written as a JSON
                        // number, not a string.
                        jsonObject.addProperty("appVersion", Integer.valueOf(2020010700));
                        // Device model and OS release, joined by one space.
                        String os = Build.MODEL + " " + Build.VERSION.RELEASE;
                        jsonObject.addProperty("osVersion", os);
                        encode = jsonObject.toString();
                        // getBytes uses the platform default charset, which is UTF-8 on Android,
                        // matching the UTF-8 decoding the other methods use.
                        encode = new String(Base64.encode(encode.getBytes(), Base64.NO_WRAP), Charset.forName("UTF-8"));
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(encode);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void destroy() {
        // headerInfo survives this, so getCachedHeader still returns the last header afterwards;
        // later decoders throw on the null gson, and getUserInfoEncoded reports an error.
        this.gson = null;
        this.dbSource = null;
    }

    @Override
    public Observable<String> postData(String s) {
        // Delegates to the HttpRepository singleton; its threading and errors are whatever that
        // Observable defines.
        return HttpRepository.getInstance().postData(s);
    }

    @Override
    public Observable<HeaderInfo> getHeaderInfo(String data) {
        // No schedulers are applied, so the decode runs synchronously on the subscribing thread.
        // Each subscription overwrites headerInfo even if the subscriber has already unsubscribed.
        // Example: data "e30=" decodes to "{}", giving a HeaderInfo with default fields that is
        // both cached and emitted.
        return Observable.unsafeCreate(new Observable.OnSubscribe<HeaderInfo>() {
            @Override
            public void call(Subscriber<? super HeaderInfo> subscriber) {
                headerInfo = gson.fromJson(new String(Base64.decode(data, Base64.NO_WRAP), Charset.forName("UTF-8")), HeaderInfo.class);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(headerInfo);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public Observable<WebPageReloadEntity> getPageReload(String data) {
        return Observable.create(new Observable.OnSubscribe<WebPageReloadEntity>() {
            @Override
            public void call(Subscriber<? super WebPageReloadEntity> subscriber) {
                WebPageReloadEntity webPageReloadEntity = gson.fromJson(new String(Base64.decode(data, Base64.NO_WRAP), Charset.forName("UTF-8")), WebPageReloadEntity.class);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(webPageReloadEntity);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public HeaderInfo getCachedHeader() {
        // Returns the cached field without decoding anything.
        return this.headerInfo;
    }

    @Override
    public Observable<WebShowDialogEntity> getShowDialog(String data) {
        return Observable.create(new Observable.OnSubscribe<WebShowDialogEntity>() {
            @Override
            public void call(Subscriber<? super WebShowDialogEntity> subscriber) {
                WebShowDialogEntity webShowDialogEntity = gson.fromJson(new String(Base64.decode(data, Base64.NO_WRAP), Charset.forName("UTF-8")), WebShowDialogEntity.class);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(webShowDialogEntity);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getAuthHeader(String data) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String uId = new String(Base64.decode(data, Base64.NO_WRAP), Charset.forName("UTF-8"));
                String boryaAuth = LoginUtil.buildHeader("2",
                        NativeCrypto.getInstance().encrypt(App.instance, uId));
                String boryaAuthBase64 = new String(Base64.encode(("{\"BoryaAuth\":\"" + boryaAuth + "\"}").getBytes(), Base64.NO_WRAP), Charset.forName("UTF-8"));
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(boryaAuthBase64);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
