/*
 * Backs the settings screen: it fetches the merchant's additional-info fill status from the server
 * and stores it on the local user, reads that stored status back as the invite-code text, unbinds
 * the device, and draws an invite QR code from the current user's invite code. attach must come
 * before the database-backed calls because it sets both dbSource and the Context used to load
 * resources. The status written by getMerchantAdditionalInfo is what getInviteCodeText later
 * reads.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.util.Pair;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.SettingContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalStatusRespEntity;
import com.solronix.open.sales.utils.QRCodeEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 设置页面数据层实现
 */

public class SettingRepository implements SettingContract.Model {
    /**
     * Both fields are set only by attach and are read by the Observables below when they are
     * subscribed.
     */
    private CommDbSource dbSource;
    private Context context;
    @Override
    public void attach(Context context) {
        dbSource = CommDbSource.getInstance(context);
        this.context = context;
    }

    @Override
    public void destroy() {

    }

    /**
     * 从网络获取商户资料填写状态，并更新到本地用户信息
     * @return 填写状态
     */
    @Override
    public Observable<String> getMerchantAdditionalInfo() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // 总是从网络获取最新状态
                subscriber.onNext(true);
                // A single true is emitted, so the flatMap below takes the network branch and the
                // "0" fallback is not reached from this source.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean aBoolean) {
                        if (aBoolean) {
                            return HttpRepository
                                    .getInstance()
                                    .getMerchantAdditionalStatus()
                                    .map(new Func1<MerchantAdditionalStatusRespEntity, String>() {

                                        @Override
                                        public String call(MerchantAdditionalStatusRespEntity merchantAdditionalStatusRespEntity) {
                                            // A null response skips the local update and maps to
                                            // null.
                                            if (merchantAdditionalStatusRespEntity != null) {
                                                if (dbSource != null) {
                                                    // A fresh UserEntity built from the registered name
                                                    // carries only the new fill status into updateUser;
                                                    // what updateUser does with the other fields is up
                                                    // to CommDbSource.
                                                    UserEntity userEntity = new UserEntity(dbSource.getRegName());
                                                    userEntity.setAdditionalStatus(merchantAdditionalStatusRespEntity.getFillStatus());
                                                    dbSource.updateUser(userEntity);
                                                }
                                                return merchantAdditionalStatusRespEntity.getFillStatus();
                                            } else {
                                                return null;
                                            }
                                        }
                                    }).subscribeOn(AndroidSchedulers.mainThread());
                        } else {
                            return Observable.just("0");
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpRespEntity> unbindDevice() {
        return HttpRepository.getInstance().unbindDevice();
    }


    @Override
    public Observable<String> getInviteCodeText() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Falls back to "0" when attach never ran, there is no current user, or the stored
                // status is null; a user whose status was saved as "1" yields "1".
                String code = "0";
                if (dbSource != null) {
                    UserEntity userEntity = dbSource.getCurrentUser();
                    if (userEntity != null && userEntity.getAdditionalStatus() != null) {
                        code = userEntity.getAdditionalStatus();
                    }
                }
                subscriber.onNext(code);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Pair<String, Bitmap>> createQrCode() {
        // No schedulers are applied, so the database read, logo decoding and QR encoding run on
        // whichever thread subscribes.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Pair<String, Bitmap>>() {
            @Override
            public void call(Subscriber<? super Pair<String, Bitmap>> subscriber) {
                // A null dbSource means attach never ran; the error is delivered only while the
                // subscriber is still listening.
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }
                String inviteCode = dbSource.getCurrentUser().getInviteCode();
                // The invite code is appended to a fixed share address to form the QR content.
                String showQrCodeUrl = "https://invite.example:3443/app/share.html?inviteCode=" + inviteCode;
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                // The QR side is fifteen times the view_common_large_padding size in pixels, so a
                // 16 px padding gives a 240 px code, with the logo bitmap passed as the icon.
                int dimen = context.getResources().getDimensionPixelSize(R.dimen.view_common_large_padding);
                Bitmap bitmap =  QRCodeEncoder.createQRCode(showQrCodeUrl, dimen*15, Color.BLACK, icon);
                if (!subscriber.isUnsubscribed()) {
                    // Emits the invite code together with its QR bitmap so the screen can show
                    // both.
                    subscriber.onNext(new Pair<>(inviteCode, bitmap));
                    subscriber.onCompleted();
                }
            }
        });
    }
}
