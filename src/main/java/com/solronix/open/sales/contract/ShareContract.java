/*
 * Defines the invite-sharing screen. The Presenter loads the invite QR code and then shares,
 * copies or saves it. The Model returns the invite code directly and builds the code and its QR
 * Bitmap as a Pair, whose two parts are what View.setQRCode takes.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface ShareContract {
    interface Presenter extends IPresenter<View, Model> {
        void loadQrCode();

        void shareWeChat();

        void shareMoments();

        void shareSms();

        void copy();

        void saveQrCode();
    }

    interface View extends IView<Presenter> {
        void setInviteCode(String inviteCode);

        void setQRCode(String inviteCode, Bitmap qrCodeBitmap);
    }

    interface Model extends IModel {
        String getInviteCode();

        Observable<Pair<String, Bitmap>> createQrCode();
    }
}
