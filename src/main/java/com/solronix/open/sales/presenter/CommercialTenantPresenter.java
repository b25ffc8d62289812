/*
 * Loads the merchant's user info through the model and hands its merchant part to the view, with a
 * progress dialog around the request. attachView creates the model, so loadTenant must follow it;
 * the request's subscription is added to the inherited subscriptions collection.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CommercialTenantContract;
import com.solronix.open.sales.entity.http.resp.QueryUserInfoRespEntity;
import com.solronix.open.sales.model.CommercialTenantRepository;

import rx.Subscriber;

public class CommercialTenantPresenter extends AbsPresenter<CommercialTenantContract.View, CommercialTenantContract.Model> implements CommercialTenantContract.Presenter {


    @Override
    public void attachView(CommercialTenantContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new CommercialTenantRepository();
    }

    @Override
    public void loadTenant() {
        view.showProgressDialog(R.string.query_commercial_info);
        subscriptions.add(model.fetchUserInfo().subscribe(new Subscriber<QueryUserInfoRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // Errors that the base handleError deals with get no extra toast; only unhandled
                // ones show the query failure message.
                if (!handleError(e)) {
                    view.showToast(R.string.query_commercial_info_fail);
                }
            }

            @Override
            public void onNext(QueryUserInfoRespEntity respEntity) {
                // Only the merchant info inside the response is passed on to the view.
                view.querySuccess(respEntity.getMerchantInfo());
            }
        }));
    }
}
