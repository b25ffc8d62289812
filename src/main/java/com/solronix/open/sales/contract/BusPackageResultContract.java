/*
 * Declares the interfaces for turning an invite code into a QR code: the presenter takes the code,
 * the model builds the Bitmap as an Observable, and the view receives it in onQRCodeCreated.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface BusPackageResultContract {

    interface Model extends IModel {
        Observable<Bitmap> createQRCode(String inviteCode);
    }

    interface View extends IView<Presenter> {
        void onQRCodeCreated(Bitmap bitmap);
    }

    interface Presenter extends IPresenter<View, Model> {
        void createQRCode(String inviteCode);
    }
}
