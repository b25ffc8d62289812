/*
 * Handles the final replacement step. On attach it creates its repository, then wraps three model
 * calls in Rx subscriptions held in subscriptions: sending a verification code, creating an accept
 * order and querying it. Sending the code returns to HomeActivity, creating the order moves the
 * view to its next page, and querying passes the order images, or null, to the view. Device state
 * comes from the DeviceManager singleton, and view results tagged 513 or 515 make the view run
 * checkBleState.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ReplaceCardStepFiveContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.ReplaceCardStepFiveRepository;
import com.solronix.open.sales.view.HomeActivity;

import rx.Subscriber;

public class ReplaceCardStepFivePresenter extends AbsPresenter<ReplaceCardStepFiveContract.View,
        ReplaceCardStepFiveContract.Model> implements ReplaceCardStepFiveContract.Presenter {

    @Override
    public void attachView(ReplaceCardStepFiveContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new ReplaceCardStepFiveRepository();
    }

    /**
     * Shows the being_canceled message while the code is sent. A non-null response opens
     * HomeActivity and finishes this screen; a null one only has the dialog dismissed by
     * onCompleted.
     */
    @Override
    public void sendVerifyCode(String phoneNum) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(
                model.sendVerifyCode(phoneNum)
                        .subscribe(new Subscriber<HttpRespEntity>() {
                            @Override
                            public void onCompleted() {
                                view.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.dismissProgressDialog();
                                handleError(e);
                            }

                            @Override
                            public void onNext(HttpRespEntity httpRespEntity) {
                                if (httpRespEntity != null) {
                                    view.getActivity()
                                            .startActivity(new Intent(view.getActivity(), HomeActivity.class));
                                    view.finish();
                                }
                            }
                        }));
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public String getPhoneNum() {
        DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
        // Returns the current device entity's address, or an empty string when no device entity is
        // held.
        return entity != null ? entity.getAddress() : "";
    }

    @Override
    public void onResultObject(int viewTag, Object resultObj) {
        // Only view tags 513 and 515 trigger checkBleState; any other tag, and the result object
        // itself, are ignored.
        if (viewTag == 513
                || viewTag == 515) {
            view.checkBleState();
        }
    }

    /**
     * A non-null response moves to the next page. A null one leaves the user on this page with the
     * dialog dismissed.
     */
    @Override
    public void createAcceptOrder(String hash) {
        view.showProgressDialog(R.string.accept_submitting);
        subscriptions.add(
                model.createAcceptOrder(hash)
                        .subscribe(new Subscriber<HttpRespEntity>() {
                            @Override
                            public void onCompleted() {
                                view.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.dismissProgressDialog();
                                handleError(e);
                            }

                            @Override
                            public void onNext(HttpRespEntity httpRespEntity) {
                                if (httpRespEntity != null) {
                                    view.goNextPage();
                                }
                            }
                        }));
    }

    @Override
    public void queryAcceptOrder(String hash) {
        // Shows no progress dialog. An error and a null response both hand null to the view, so
        // setAcceptRestlt must handle a missing image list.
        subscriptions.add(
                model.queryAcceptOrder(hash)
                        .subscribe(new Subscriber<GetUnicomAcceptOrderRespEntity>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.setAcceptRestlt(null);
                            }

                            @Override
                            public void onNext(GetUnicomAcceptOrderRespEntity getUnicomAcceptOrderRespEntity) {
                                if (getUnicomAcceptOrderRespEntity != null) {
                                    view.setAcceptRestlt(getUnicomAcceptOrderRespEntity.getImages());
                                } else {
                                    view.setAcceptRestlt(null);
                                }
                            }
                        }));
    }
}
