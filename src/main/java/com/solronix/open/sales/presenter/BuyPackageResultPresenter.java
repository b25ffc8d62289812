/*
 * Turns a URL into a QR-code bitmap for the purchase result screen: the model renders it as an
 * Observable, and a non-null bitmap is handed to onQRCodeCreated. The repository is created in
 * attachView, which must run before createQRCode.
 */
package com.solronix.open.sales.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.BusPackageResultContract;
import com.solronix.open.sales.model.BuyPackageResultRepository;

import rx.Subscriber;

public class BuyPackageResultPresenter extends AbsPresenter<BusPackageResultContract.View,BusPackageResultContract.Model> implements BusPackageResultContract.Presenter{

    @Override
    public void createQRCode(String url) {
        subscriptions.add(model.createQRCode(url).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            // Errors are swallowed here: the view gets no callback and no toast when rendering
            // fails.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                if(bitmap!=null){
                    view.onQRCodeCreated(bitmap);
                }
            }
        }));
    }

    @Override
    public void attachView(BusPackageResultContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new BuyPackageResultRepository();
        model.attach(view.getAppContext());
    }
}
