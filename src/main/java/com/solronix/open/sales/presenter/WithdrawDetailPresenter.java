/*
 * Loads one withdrawal record by id and hands it to the view while a progress dialog is shown. The
 * repository field is assigned in attachView, so loadWithdrawDetail depends on attachView having
 * run first; queries go through that public field, not the inherited model.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.WithdrawDetailContract;
import com.solronix.open.sales.entity.http.resp.WithdrawDetailRespEntity;
import com.solronix.open.sales.model.WithdrawDetailRepository;

import rx.Subscriber;
import rx.Subscription;

public class WithdrawDetailPresenter extends AbsPresenter<WithdrawDetailContract.View,WithdrawDetailContract.Model>
        implements WithdrawDetailContract.Presenter  {

    public WithdrawDetailContract.Model repository;

    @Override
    public void loadWithdrawDetail(String id) {
        view.showProgressDialog(R.string.being_canceled);
        // The dialog is closed in onCompleted or onError, so it goes away whether or not a record
        // arrives.
        Subscription subscription = repository.queryWithdrawDetail(id)
                .subscribe(new Subscriber<WithdrawDetailRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }


                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissProgressDialog();
                        if (!WithdrawDetailPresenter.this.handleError(throwable)) {
                            // 未被统一处理的错误在此提示
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(WithdrawDetailRespEntity withdrawDetailRespEntity) {
                        // A null response is dropped: getDetailSuccess is not called and no
                        // message appears, leaving only the dialog dismissal from onCompleted.
                        if (withdrawDetailRespEntity != null){
                            view.getDetailSuccess(withdrawDetailRespEntity);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void attachView(WithdrawDetailContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        repository = new WithdrawDetailRepository();
    }
}
