/*
 * Backs the settings screen: it loads merchant information, hands invite-code text to a
 * caller-supplied action, creates a QR code for display and unbinds the device. The repository is
 * created and attached to the application context in attachView, so the other methods need
 * attachView to have run first. Unbinding ends at the login screen whether the request succeeds or
 * fails.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SettingContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.SettingRepository;
import com.solronix.open.sales.view.LoginActivity;

import rx.Subscriber;
import rx.functions.Action1;

public class SettingPresenter extends AbsPresenter<SettingContract.View, SettingContract.Model> implements SettingContract.Presenter {

    @Override
    public void attachView(SettingContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new SettingRepository();
        model.attach(this.view.getAppContext());
    }

    @Override
    public void loadMerchantAdditionalInfo() {
        subscriptions.add(model.getMerchantAdditionalInfo().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // Errors are ignored, so the view keeps whatever merchant information it already
            // shows.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String info) {
                view.setMerchantAdditionalInfo(info);
            }
        }));
    }

    @Override
    public void requestQrCode(Action1<String> action) {
        // The caller's action receives the emitted invite-code text; no error callback is
        // supplied.
        subscriptions.add(model.getInviteCodeText().subscribe(action));
    }

    @Override
    public void unbindDevice() {
        subscriptions.add(model.unbindDevice().subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure local data is still cleared and login opened, but presenters are not
                // finished.
                clearLocalData();
                view.startView(new Intent(view.getActivity(), LoginActivity.class));
            }

            @Override
            public void onNext(HttpRespEntity entity) {
                // On success local data is cleared and all presenters are finished before the
                // login screen starts.
                clearLocalData();

                App.instance.finishAllPresenters();
                view.startView(new Intent(view.getActivity(), LoginActivity.class));
            }
        }));
    }

    @Override
    public void createQrCode() {
        subscriptions.add(model.createQrCode()
                .subscribe(new Subscriber<Pair<String, Bitmap>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the QR code dialog is closed before the toast appears.
                        view.dismissQrCodeDialog();
                        view.showToast(R.string.create_qr_code_fail);
                    }

                    @Override
                    public void onNext(Pair<String, Bitmap> pair) {
                        view.onReceiveQrCode(pair.first, pair.second);
                    }
                }));
    }
}
