/*
 * Runs the upload step of company sign-up: photos are compressed with Tiny at RGB_565, then photos
 * and the final sign-up entity go through the repository made in attachView, and each Boolean
 * result becomes a view callback. Identity reading follows device callbacks: setDeviceState either
 * shows a disconnected dialog and registers deviceListener, or cancels any read and sets
 * awaitingIdentityRead. The next onResultObject or onResultString then consumes that flag, reports
 * through model.bindDevice and clears it. attachView must run first, since every other method uses
 * model. The getters pass the model's stored paths, flags and company name straight through.
 */
package com.solronix.open.sales.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SignUpCompanyUploadDataContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.http.req.SignUpUploadDataReqEntity;
import com.solronix.open.sales.model.SignUpCompanyUploadDataRepository;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;

public class SignUpCompanyUploadDataPresenter extends AbsPresenter<SignUpCompanyUploadDataContract.View, SignUpCompanyUploadDataContract.Model> implements SignUpCompanyUploadDataContract.Presenter {

    /**
     * Holds the latest bindDevice report so that a newer report can unsubscribe an unfinished
     * earlier one; it is also added to subscriptions.
     */
    public Subscription identitySubscription;
    /**
     * Set only by setDeviceState while the device is connected, and cleared after one result
     * callback; while false, onResultString drops messages and onResultObject fills identity
     * without reporting.
     */
    public boolean awaitingIdentityRead;

    @Override
    public void attachView(SignUpCompanyUploadDataContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The repository is created on each attach and given the app context; a call to any other
        // method before this would throw a NullPointerException on model.
        model = new SignUpCompanyUploadDataRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void compressPhotoFile(File photoFile, final BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        // RGB_565 uses two bytes per pixel instead of four, so a 1000x1000 photo decodes to about
        // 2 MB rather than 4 MB, with no alpha channel.
        options.config = Bitmap.Config.RGB_565;

        Tiny.getInstance().source(photoFile).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void uploadPhoto(final int cardSide, Bitmap bitmap) {
        // cardSide is carried into the callbacks so the view knows which photo slot changed; a
        // false result and an error both end in onUploadPhotoFail.
        subscriptions.add(model.uploadPhoto(cardSide, bitmap).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Unlike in submitSignUpData, the failure callback below runs whether or not
                // handleError reports the error as handled.
                handleError(e);
                view.onUploadPhotoFail(cardSide);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    view.onUploadPhotoSuccess(cardSide);
                } else {
                    view.onUploadPhotoFail(cardSide);
                }
            }
        }));
    }

    @Override
    public void compressPhoto(Bitmap bitmap, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void submitSignUpData(SignUpUploadDataReqEntity entity) {
        // The dialog is dismissed in both onNext and onError, so it stays up until the observable
        // emits or fails.
        view.showProgressDialog(R.string.uploading_sign_up_data);
        subscriptions.add(model.submitSignUpData(entity).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // The generic toast appears only when handleError returns false, so an error it
                // already dealt with gives no second message.
                if (!handleError(e)){
                    view.showToast(R.string.upload_data_fail);
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                if (aBoolean) {
                    view.onSignUpSuccess();
                } else {
                    view.showToast(R.string.upload_data_fail);
                }
            }
        }));
    }

    @Override
    public String getFrontPhotoPath() {
        return model.getFrontPhotoPath();
    }

    @Override
    public String getBackPhotoPath() {
        return model.getBackPhotoPath();
    }

    @Override
    public void startReadCard() {

    }

    @Override
    public String getHoldPhotoPath() {
        return model.getHoldPhotoPath();
    }

    @Override
    public String getLicensePhotoPath() {
        return model.getLicensePhotoPath();
    }

    @Override
    public void onResultObject(int state, Object msg) {
        // 769: identity data has been read from the device
        if (state == 769) {
            view.dismissProgressDialog();
            // The model takes in the read data before the view refills its fields from it.
            model.handleEvent(msg);
            view.onFillIdentity();

            if (awaitingIdentityRead) {
                // An earlier report still running is cancelled before a new one starts; the new
                // one is tracked in subscriptions.
                if (identitySubscription != null && !identitySubscription.isUnsubscribed()) {
                    identitySubscription.unsubscribe();
                }
                // Sends "1" with an empty message here, whereas onResultString sends "0" with the
                // device's text.
                identitySubscription = model.bindDevice("1", "");
                subscriptions.add(identitySubscription);
            }
            // Cleared even when no report was sent, so only one result per setDeviceState request
            // is acted on.
            awaitingIdentityRead = false;
        }

    }

    @Override
    public void onResultString(int state, String msg) {
        // A message that arrives with no pending request is dropped entirely, toast included.
        if (awaitingIdentityRead) {
            view.dismissProgressDialog();
            view.showToast(msg);

            // these failure states are not reported back
            if (state != -4
                    && state != -2
                    && state != -8
                    && state != -3) {

                // For any other state, say -1, the message is both shown and sent via bindDevice;
                // for -4, -2, -8 or -3 only the toast appears.
                if (identitySubscription != null && !identitySubscription.isUnsubscribed()) {
                    identitySubscription.unsubscribe();
                }

                identitySubscription = model.bindDevice("0", msg);
                subscriptions.add(identitySubscription);
            }
            awaitingIdentityRead = false;
        }
    }

    @Override
    public void setDeviceState(boolean connect) {
        // The branch follows DeviceManager's current isConnected state, not the connect argument.
        if (!DeviceManager.getInstance().isConnected()) {
            view.showDeviceIsDisConnectedDialog();
            // The hasListener check stops repeated calls from registering deviceListener more than
            // once.
            if (!DeviceManager.getInstance().hasListener(deviceListener)) {
                DeviceManager.getInstance().addListener(deviceListener);
            }
        } else {
            view.showProgressDialog(R.string.try_to_read_identity);
            // Cancelling any read in progress and then raising the flag makes the next result
            // callback count as the answer to this request.
            DeviceManager.getInstance().cancelRead();
            awaitingIdentityRead = true;
        }
    }

    @Override
    public boolean isBackPhotoUploaded() {
        return model.isBackPhotoUploaded();
    }

    @Override
    public boolean isHoldPhotoUploaded() {
        return model.isHoldPhotoUploaded();
    }

    @Override
    public void setCompanyName(String name) {
        model.setCompanyName(name);
    }

    @Override
    public File getLicensePhotoFile() {
        return model.getLicensePhotoFile();
    }

    @Override
    public String getCompanyName() {
        return model.getCompanyName();
    }
}
