/*
 * Renders a share QR code for an invite code as a Bitmap, using the context given to attach for
 * the logo and size resources.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.BusPackageResultContract;
import com.solronix.open.sales.utils.QRCodeEncoder;

import rx.Observable;
import rx.Subscriber;

public class BuyPackageResultRepository implements BusPackageResultContract.Model{
    public Context context;

    @Override
    public Observable<Bitmap> createQRCode(final String inviteCode) {

        // No scheduler is set, so decoding and encoding run on the subscribing thread; attach must
        // have run first or context is null.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {

                Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo);
                // The side length is fifteen times the view_common_large_padding dimension in
                // pixels, so a 16 px padding gives a 240 px code. It uses black modules with the
                // notification logo, and the invite code fills the %1$s slot of the share address.
                Bitmap bitmap = QRCodeEncoder.createQRCode(String.format("https://app.example:3443/qwt/share.html?inviteCode=%1$s",inviteCode),
                        context.getResources().getDimensionPixelSize(R.dimen.view_common_large_padding)*15, Color.BLACK,logoBitmap);

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(bitmap);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        this.context = null;
    }
}
