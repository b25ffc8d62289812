/*
 * Runs a permit screen: the model is filled from a result Intent, and the user can then save the
 * permit image, apply for renewal, or upload a signature bitmap. Each of the three actions shows a
 * progress dialog, subscribes to a Boolean observable from the model, and dismisses the dialog on
 * both the success and error paths before notifying the view. Each subscription joins the
 * inherited `subscriptions`. `canRenew` and `getShqp` read model state directly.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.PermitManagementContract;
import com.solronix.open.sales.entity.ShqpEntity;
import com.solronix.open.sales.model.PermitManagementRepository;

import rx.Subscriber;

public class PermitManagementPresenter extends AbsPresenter<PermitManagementContract.View,PermitManagementContract.Model>
        implements PermitManagementContract.Presenter {
    @Override
    public void attachView(PermitManagementContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model=new PermitManagementRepository();
        // The model is attached to the activity itself rather than to `getAppContext`.
        model.attach(view.getActivity());
    }

    @Override
    public void handleResult(Intent data) {
        // Passes the result Intent to the model. `canRenew` and `getShqp` then return whatever
        // state the model holds.
        model.initFromIntent(data);
    }

    @Override
    public void download(String imageUrl) {
        view.showProgressDialog(R.string.saving_permit);
        subscriptions.add(model.download(imageUrl).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                view.showToast(R.string.saving_permit_failed);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                // A false result and an error both end in the same saving-failed toast.
                if(aBoolean){
                    view.showToast(R.string.permit_saved);
                }else{
                    view.showToast(R.string.saving_permit_failed);
                }

            }
        }));
    }

    @Override
    public boolean canRenew() {
        // Renewal is allowed only when the model reports an image name.
        return model.hasImgName();
    }

    @Override
    public void applyRenewal() {
        view.showProgressDialog(R.string.applying_for_renewal);
        subscriptions.add(model.renewPermit().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // The renewal-failed toast appears only when `handleError` returns false. A false
                // `onNext` result shows it too.
                if(!handleError(e)){
                    view.showToast(R.string.applying_for_renewal_failed);
                }
            }

            @Override
            public void onNext(Boolean b) {
                view.dismissProgressDialog();
                if(b){
                    view.onRenewSucceed();
                }else{
                    view.showToast(R.string.applying_for_renewal_failed);
                }
            }
        }));
    }

    @Override
    public void uploadSignature(Bitmap bitmap) {
        view.showProgressDialog(R.string.uploading_permit_signature);
        subscriptions.add(model.uploadPhoto(bitmap).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error and a false result both end in `onSignatureUploadFailed`.
                view.dismissProgressDialog();
                view.onSignatureUploadFailed();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                if(aBoolean){
                    view.onSignatureUploadSucceed();
                }else{
                    view.onSignatureUploadFailed();
                }
            }
        }));
    }

    @Override
    public ShqpEntity getShqp() {
        return model.getShqp();
    }
}
