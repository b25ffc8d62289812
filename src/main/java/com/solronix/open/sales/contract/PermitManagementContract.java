/*
 * Declares the contract for the permit screen. The presenter uploads a signature Bitmap, renews,
 * downloads and reads an Intent result, beside Model methods that return Observable<Boolean>. The
 * view hears back through its three success or failure callbacks.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.ShqpEntity;

import rx.Observable;

public interface PermitManagementContract {

    /**
     * Declared at contract level, outside the nested interfaces, so presenter, view and model code
     * can all reach it as PermitManagementContract.EXTRA_KEY_BEAN.
     */
    String EXTRA_KEY_BEAN = "extra_key_bean";

    // MVP
    interface Presenter extends IPresenter<View,Model> {
        void uploadSignature(Bitmap signBitmap);

        void applyRenewal();

        void download(String url);

        ShqpEntity getShqp();

        boolean canRenew();

        void handleResult(Intent intent);
    }

    interface View extends IView<Presenter> {
        void onRenewSucceed();
        void onSignatureUploadSucceed();
        void onSignatureUploadFailed();
    }

    interface Model extends IModel{
        Observable<Boolean> renewPermit();

        Observable<Boolean> uploadPhoto(Bitmap bitmap);

        Observable<Boolean> download(String url);

        ShqpEntity getShqp();

        boolean hasImgName();

        void initFromIntent(Intent intent);
    }
}
