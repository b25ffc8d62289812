/*
 * Declares the roles for a signature screen built on the IWeb base types. saveSignature delivers
 * the captured Bitmap to an RxJava Subscriber, and the model's uploadSignature sends a Bitmap and
 * emits a Boolean. The view then routes to home, welcome or an advertising page, and both
 * presenter and model expose the sign file and URL.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;

import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;
import com.solronix.open.sales.entity.http.AdvertingEntity;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public interface UserSignContract {
    interface View extends IWebView<Presenter> {
        void goHomeView();
        void goWelcomeView();
        void goAdvertingView(AdvertingEntity advertingEntity);
    }

    interface Presenter extends IWebPresenter<View, UserSignContract.Model> {
        File getSignFile();
        void saveSignature(Subscriber<Bitmap> subscriber);
        void confirmSign();
        String getSignUrl();
    }
    interface Model extends IWebModel {
        File getSignFile();
        Observable<Boolean> uploadSignature(Bitmap bitmap);
        String getSignUrl();
    }
}
