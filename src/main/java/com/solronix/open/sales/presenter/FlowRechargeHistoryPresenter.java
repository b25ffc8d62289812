/*
 * Loads a paged recharge history and a list of flow recharges through the model and relays each
 * result or failure to the view. queryFlowRecharges reports to onReQuerySucceed and onReQueryFail,
 * while reQueryFlowRecharges reports to onQuerySucceed and onQueryFail. In both, a null list
 * counts as a failure. Every error first goes to handleError, but only the history query drops its
 * own toast when handleError returns true. attachView must run first because it creates and
 * attaches the model.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.FlowRechargeHistoryContract;
import com.solronix.open.sales.entity.view.FlowRechargesItemEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.model.FlowRechargeHistoryRepository;

import java.util.List;

import rx.Subscriber;

public class FlowRechargeHistoryPresenter extends AbsPresenter<FlowRechargeHistoryContract.View, FlowRechargeHistoryContract.Model>
        implements FlowRechargeHistoryContract.Presenter {
    @Override
    public void queryHistory(int pageIndex, int pageSize) {
        subscriptions.add(model.queryHistory(pageIndex, pageSize)
                .subscribe(new Subscriber<List<HistoryItemEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A generic toast follows only when handleError returns false; in both
                        // cases the view then receives null as the history.
                        if (!handleError(e)) {
                            view.showToast(R.string.get_recharge_history_fail);
                        }
                        view.onGetTelephoneHistorySuccess(null);
                    }

                    @Override
                    public void onNext(List<HistoryItemEntity> historyItemEntities) {
                        // The list is passed on as emitted, with no null check, unlike the flow
                        // recharge queries.
                        view.onGetTelephoneHistorySuccess(historyItemEntities);
                    }
                })
        );
    }

    @Override
    public void queryFlowRecharges() {
        subscriptions.add(model.queryFlowRecharges()
                .subscribe(new Subscriber<List<FlowRechargesItemEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The return value is ignored, so the failure callback and toast run even
                        // when handleError returns true.
                        FlowRechargeHistoryPresenter.this.handleError(e);
                        view.onReQueryFail();
                        view.showToast(R.string.query_fail);
                    }

                    @Override
                    public void onNext(List<FlowRechargesItemEntity> flowRechargesItemEntities) {
                        // A null list is reported the same way as an error: failure callback plus
                        // toast.
                        if (flowRechargesItemEntities != null) {
                            view.onReQuerySucceed(flowRechargesItemEntities);
                        } else {
                            view.onReQueryFail();
                            view.showToast(R.string.query_fail);
                        }
                    }
                })
        );
    }

    @Override
    public boolean isRequesting() {
        return model.isRequesting();
    }

    @Override
    public void reQueryFlowRecharges() {
        subscriptions.add(model.reQueryFlowRecharges()
                .subscribe(new Subscriber<List<FlowRechargesItemEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in queryFlowRecharges, handleError's result does not suppress the
                        // failure callback or the toast.
                        FlowRechargeHistoryPresenter.this.handleError(e);
                        view.onQueryFail();
                        view.showToast(R.string.query_fail);
                    }

                    @Override
                    public void onNext(List<FlowRechargesItemEntity> flowRechargesItemEntities) {
                        // A null list goes to onQueryFail, matching the error path.
                        if (flowRechargesItemEntities != null) {
                            view.onQuerySucceed(flowRechargesItemEntities);
                        } else {
                            view.onQueryFail();
                            view.showToast(R.string.query_fail);
                        }
                    }
                })
        );
    }

    @Override
    public void attachView(FlowRechargeHistoryContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model is created here, so every query method depends on attachView having been
        // called first.
        model = new FlowRechargeHistoryRepository();
        model.attach(view.getAppContext());
    }
}
