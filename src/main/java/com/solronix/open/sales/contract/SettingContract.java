/*
 * Defines the settings screen: creating and showing an invite QR code, unbinding the device and
 * loading additional merchant information. The Model emits the invite code and its QR Bitmap
 * together as a Pair, which matches the View's onReceiveQrCode(inviteCode, bitmap).
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;
import rx.functions.Action1;

public interface SettingContract {
    interface Presenter extends IPresenter<View, Model> {
        void createQrCode();

        void unbindDevice();

        void loadMerchantAdditionalInfo();

        /**
         * The invite text arrives as a String in the caller's Action1 instead of through a View
         * method.
         */
        void requestQrCode(Action1<String> callback);
    }

    interface View extends IView<Presenter> {
        void onReceiveQrCode(String inviteCode, Bitmap bitmap);

        void setMerchantAdditionalInfo(String merchantAdditionalInfo);

        void dismissQrCodeDialog();
    }

    interface Model extends IModel {
        Observable<String> getInviteCodeText();

        Observable<Pair<String, Bitmap>> createQrCode();

        Observable<HttpRespEntity> unbindDevice();

        Observable<String> getMerchantAdditionalInfo();
    }
}
