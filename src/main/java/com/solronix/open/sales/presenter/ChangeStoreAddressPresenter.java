/*
 * Shows the merchant's current store address and submits a changed one. attachView builds the
 * repository and then calls loadAddress at once, so the fetch starts as soon as the view attaches.
 * Both requests send a "200" reply either to the view or to the success screen. Other codes go to
 * handleResponseCode, and when it returns false a dialog shows the server message.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ChangeStoreAddressContract;
import com.solronix.open.sales.entity.http.resp.GetMerchantAreaInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.ChangeStoreAddressRepository;
import com.solronix.open.sales.view.ChangeStoreAddressSuccessActivity;

import rx.Subscriber;

public class ChangeStoreAddressPresenter
        extends AbsPresenter<ChangeStoreAddressContract.View, ChangeStoreAddressContract.Model>
        implements ChangeStoreAddressContract.Presenter {
    @Override
    public void attachView(ChangeStoreAddressContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new ChangeStoreAddressRepository();
        model.attach(view.getAppContext());

        // Must follow model creation, since loadAddress subscribes to model.fetchMerchantArea.
        loadAddress();
    }

    @Override
    public void changeAddress(String address, String addressDetail) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.changeAddressRemote(address, addressDetail).subscribe(
                new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)){
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        // A null response falls through both branches, and nothing is shown beyond
                        // dismissing the progress dialog.
                        if (httpRespEntity != null && "200".equals(httpRespEntity.getCode())) {
                            // A "200" response opens the success screen and closes this one.
                            view.startView(new Intent(view.getActivity(), ChangeStoreAddressSuccessActivity.class));
                            view.finish();
                        } else if (httpRespEntity != null
                                && !handleResponseCode(httpRespEntity.getCode(), httpRespEntity.getMsg(), false)) {
                            view.showDialog(httpRespEntity.getMsg(), 2);
                        }
                    }
                }));
    }

    /**
     * Fills the view's address fields through setAddress, or leaves for the success screen when
     * the code is "1102".
     */
    private void loadAddress(){
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.fetchMerchantArea().subscribe(
                new Subscriber<HttpRespEntity<GetMerchantAreaInfoRespEntity>>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // The return value is ignored here, so an error that handleError does not
                        // handle only closes the progress dialog, with no toast or dialog.
                        handleError(e);
                    }

                    @Override
                    public void onNext(HttpRespEntity<GetMerchantAreaInfoRespEntity> httpRespEntity) {
                        // This branch reads getData() without a null check, so a "200" reply must
                        // carry data.
                        if ("200".equals(httpRespEntity.getCode())) {
                            view.setAddress(httpRespEntity.getData().getAddress(),httpRespEntity.getData().getAddressDetail());
                        } else if ("1102".equals(httpRespEntity.getCode())) {
                            view.startView(new Intent(view.getActivity(), ChangeStoreAddressSuccessActivity.class));
                            view.finish();
                        } else if (!handleResponseCode(httpRespEntity.getCode(),httpRespEntity.getMsg(),false)){
                            view.showDialog(httpRespEntity.getMsg(),2);
                        }
                    }
                }));
    }
}
