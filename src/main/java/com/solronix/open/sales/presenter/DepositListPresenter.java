/*
 * Loads the deposit list for its view: attachView creates the repository, and loadDepositList
 * shows a progress dialog, fetches the data and passes each emitted response's list to the view.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.DepositListContract;
import com.solronix.open.sales.entity.http.resp.DepositDetailRespEntity;
import com.solronix.open.sales.model.DepositListRepository;

import rx.Subscriber;
import rx.Subscription;

public class DepositListPresenter extends AbsPresenter<DepositListContract.View, DepositListContract.Model>
        implements DepositListContract.Presenter {

    @Override
    public void loadDepositList() {
        view.showProgressDialog(R.string.getting_data);
        Subscription subscription = model.fetchDepositList()
                .subscribe(new Subscriber<DepositDetailRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(DepositDetailRespEntity respEntity) {
                        // Each emitted response's list is passed on; the dialog closes only in
                        // onCompleted or onError, and a failure that handleError does not handle
                        // shows a generic toast.
                        view.refreshList(respEntity.getList());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void attachView(DepositListContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model is created only here, so loadDepositList must run after attachView.
        model = new DepositListRepository();
    }
}
