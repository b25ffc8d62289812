/*
 * Defines the company sign-up screen, where ID and license photos are captured, compressed,
 * uploaded and submitted. The Presenter mirrors many Model getters, such as photo paths and files,
 * upload flags and the company name. The Model emits a Boolean for each photo upload and for the
 * final SignUpUploadDataReqEntity submission. The View gets per-type upload success or failure,
 * sign-up success and device connection changes.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.req.SignUpUploadDataReqEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Observable;
import rx.Subscription;

public interface SignUpCompanyUploadDataContract {
    /**
     * These are activity request codes for city selection, photo capture and cropping.
     * onActivityResult returns them so each result can be told apart, which requires the three
     * values to stay distinct.
     */
    int REQUEST_CODE_SELECT_CITY = 512;
    int REQUEST_CODE_CAPTURE_PHOTO = 533;
    int REQUEST_CODE_CROP_PHOTO = 534;
    interface Presenter extends IPresenter<View, Model> {
        void uploadPhoto(int type, Bitmap bitmap);

        void compressPhoto(Bitmap srcBitmap, BitmapCallback callback);

        void compressPhotoFile(File photoFile, BitmapCallback callback);

        void startReadCard();

        void submitSignUpData(SignUpUploadDataReqEntity submitRequestEntity);

        void setDeviceState(boolean isConnected);

        String getFrontPhotoPath();

        String getBackPhotoPath();

        String getHoldPhotoPath();

        String getLicensePhotoPath();

        boolean isBackPhotoUploaded();

        boolean isHoldPhotoUploaded();

        void setCompanyName(String companyName);

        String getCompanyName();

        File getLicensePhotoFile();
    }

    /**
     * bindDevice returns a Subscription, so the Model subscribes to the binding itself and hands
     * back only a cancel handle. handleEvent takes an untyped Object, so the Model has to check
     * the event type at runtime.
     */
    interface Model extends IModel {
        Observable<Boolean> uploadPhoto(int type, Bitmap bitmap);

        Observable<Boolean> submitSignUpData(SignUpUploadDataReqEntity uploadEntity);

        Subscription bindDevice(String DID, String state);

        void handleEvent(Object event);

        String getFrontPhotoPath();

        String getBackPhotoPath();

        File getFrontPhotoFile();

        String getHoldPhotoPath();

        String getLicensePhotoPath();

        File getBackPhotoFile();

        File getHoldPhotoFile();

        boolean isBackPhotoUploaded();

        boolean isHoldPhotoUploaded();

        void setCompanyName(String companyName);

        String getCompanyName();

        File getLicensePhotoFile();
    }

    /**
     * onDeviceStateChanged pairs with the Presenter's setDeviceState, and the two dialog methods
     * show and hide the device-disconnected prompt.
     */
    interface View extends IView<Presenter> {
        void onFillIdentity();

        void onUploadPhotoFail(int type);

        void onUploadPhotoSuccess(int type);

        void onSignUpSuccess();

        void showDeviceIsDisConnectedDialog();

        void dismissDeviceIsDisConnectedDialog();

        void onDeviceStateChanged(boolean isConnected);
    }
}
