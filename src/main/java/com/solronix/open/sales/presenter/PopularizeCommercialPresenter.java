/*
 * Loads the popularize-commercial data as soon as a view is attached: it creates the repository,
 * shows a progress dialog and passes the query result to view.querySuccess.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.PopularizeCommercialContract;
import com.solronix.open.sales.entity.http.resp.PopularizeCommercialRespEntity;
import com.solronix.open.sales.model.PopularizeCommercialRepository;

import rx.Subscriber;

public class PopularizeCommercialPresenter extends AbsPresenter<PopularizeCommercialContract.View, PopularizeCommercialContract.Model> implements PopularizeCommercialContract.Presenter {
    @Override
    public void attachView(PopularizeCommercialContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        this.model = new PopularizeCommercialRepository();
        this.view.showProgressDialog(R.string.check_power_forModel);
        subscriptions.add(model.queryPopularizeCommercial().subscribe(new Subscriber<PopularizeCommercialRespEntity>() {
            @Override
            public void onCompleted() {
                // The outer presenter's view is named in full because this code runs inside the
                // anonymous Subscriber.
                PopularizeCommercialPresenter.this.view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                PopularizeCommercialPresenter.this.view.dismissProgressDialog();
                // The result of handleError is not checked here, so an unhandled error shows no
                // extra toast.
                handleError(e);
            }

            @Override
            public void onNext(PopularizeCommercialRespEntity popularizeCommercialRespEntity) {
                // The response is passed on as is, with no null check.
                PopularizeCommercialPresenter.this.view.querySuccess(popularizeCommercialRespEntity);
            }
        }));
    }
}
