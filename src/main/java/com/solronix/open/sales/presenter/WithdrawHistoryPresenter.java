/*
 * Loads pages of withdrawal history for the view's list and shows strings returned from other
 * screens as toasts. attachView creates and attaches the model, which loadHistory then queries
 * with a page index, page size and token.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.WithdrawHistoryContract;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.model.WithdrawHistoryRepository;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class WithdrawHistoryPresenter extends AbsPresenter<WithdrawHistoryContract.View, WithdrawHistoryContract.Model> implements WithdrawHistoryContract.Presenter {

    @Override
    public void onResultString(int requestCode, String value) {
        view.showToast(value);
    }

    @Override
    public void attachView(WithdrawHistoryContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new WithdrawHistoryRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void loadHistory(int pageIndex, int pageSize, String token) {
        Subscription subscription = model.queryWithdrawHistory(pageIndex, pageSize, token)
                .subscribe(new Subscriber<List<HistoryItemEntity>>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!WithdrawHistoryPresenter.this.handleError(e)) {
                            // 未被统一处理的错误在此提示
                            view.showToast(R.string.request_fail);
                        }
                        // On failure the view still gets onRefreshComplete, with null in place of
                        // a list, so the refresh callback arrives on both paths; the toast comes
                        // first only when handleError returns false.
                        view.onRefreshComplete(null);
                    }

                    @Override
                    public void onNext(List<HistoryItemEntity> entities) {
                        // Each emitted page is passed on unchanged, whether it is empty or null.
                        view.onRefreshComplete(entities);
                    }
                });
        subscriptions.add(subscription);
    }
}
