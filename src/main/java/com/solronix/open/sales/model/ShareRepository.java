/*
 * Creates the share screen's invite QR code on an io thread, delivers it on the Android main
 * thread, and remembers the share address it encoded. getInviteCode returns that remembered
 * address, so it is null until attach has supplied the Context and a createQrCode subscription has
 * built the address.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.util.Pair;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.ShareContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.utils.QRCodeEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareRepository implements ShareContract.Model{

    private Context context;
    private String shareUrl;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getInviteCode() {
        return shareUrl;
    }

    @Override
    public Observable<Pair<String, Bitmap>> createQrCode() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Pair<String, Bitmap>>() {
            @Override
            public void call(Subscriber<? super Pair<String, Bitmap>> subscriber) {
                CommDbSource dbSource = CommDbSource.getInstance(context);
                // The side length is thirteen times the pixel value DensityUtil returns for 12 dp.
                int dimen = DensityUtil.dp2px(context, 12.0F)*13;
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }
                String inviteCode = dbSource.getCurrentUser().getInviteCode();
                // Written on the io thread and read by getInviteCode on the caller's thread, with
                // no synchronisation between them.
                shareUrl = "https://invite.example:3443/app/share.html?inviteCode=" + inviteCode;
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                Bitmap bitmap =  QRCodeEncoder.createQRCode(shareUrl, dimen, Color.BLACK, icon);
                if (!subscriber.isUnsubscribed()) {
                    // The Pair carries the raw invite code, not the full address kept in shareUrl.
                    subscriber.onNext(new Pair<>(inviteCode, bitmap));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
