/*
 * Fetches deposit information on each loadDeposit call and hands it to the view, with a progress
 * dialog shown for the request and a toast on failure. attachView has to run first because it
 * creates the repository the request uses.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CashDepositContract;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;
import com.solronix.open.sales.model.CashDepositRepository;

import rx.Subscriber;

public class CashDepositPresenter extends AbsPresenter<CashDepositContract.View, CashDepositContract.Model>
        implements CashDepositContract.Presenter {
    @Override
    public void attachView(CashDepositContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new CashDepositRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void loadDeposit() {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.fetchDeposit().subscribe(new Subscriber<CashDepositRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // The fallback toast appears only when handleError returns false.
                if (!handleError(e)){
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(CashDepositRespEntity cashDepositRespEntity) {
                // A null item counts as a failure, and setInfo is not called.
                if (cashDepositRespEntity != null) {
                    view.setInfo(cashDepositRespEntity);
                } else {
                    view.showToast(R.string.request_fail);
                }
            }
        }));
    }
}
