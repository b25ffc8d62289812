/*
 * Loads one page of recharge history from SolronixRechargeHistoryRepository and passes the list to
 * the view's onRefreshComplete. attachView must run before loadHistory, because it creates the
 * model that loadHistory reads. The request's subscription is added to the subscriptions
 * collection inherited from AbsPresenter.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SolronixRechargeHistoryContract;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.model.SolronixRechargeHistoryRepository;

import java.util.List;

import rx.Subscriber;

public class SolronixRechargeHistoryPresenter extends AbsPresenter<SolronixRechargeHistoryContract.View, SolronixRechargeHistoryContract.Model> implements SolronixRechargeHistoryContract.Presenter {

    @Override
    public void loadHistory(int offset, int limit) {
        subscriptions.add(model.loadHistory(offset, limit)
                .subscribe(new Subscriber<List<HistoryItemEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the generic failure toast only when handleError reports it did not
                        // handle the error itself.
                        if (!handleError(e)) {
                            view.showToast(R.string.get_recharge_history_fail);
                        }

                        // A null list is still passed on failure so the view can leave its
                        // refreshing state; the view must therefore accept null here.
                        view.onRefreshComplete(null);
                    }

                    @Override
                    public void onNext(List<HistoryItemEntity> entities) {
                        view.onRefreshComplete(entities);
                    }

                }));
    }


    @Override
    public void attachView(SolronixRechargeHistoryContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        // The model is created after super.attachView, so no request can run until a view is
        // attached.
        model = new SolronixRechargeHistoryRepository();
    }
}
