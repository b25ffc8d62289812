/*
 * Loads pages of recharge history much like the donate presenter, but keeps its repository in
 * model2 rather than in the base class's model field. attachView creates model2, so loadHistory,
 * which reads it, needs attachView to have run first.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.RechargeHistoryContract;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.model.RechargeHistoryRepository;

import java.util.List;

import rx.Subscriber;

/**
 * 充值历史记录
 */

public class RechargeHistoryPresenter extends AbsPresenter<RechargeHistoryContract.View, RechargeHistoryContract.Model> implements RechargeHistoryContract.Presenter {
    /**
     * Only this field is assigned in attachView; the inherited model field is not set by this
     * class.
     */
    public RechargeHistoryContract.Model model2;

    /**
     * 初始化
     */
    @Override
    public void attachView(RechargeHistoryContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        this.model2 = new RechargeHistoryRepository();
    }

    /**
     * 刷新数据
     */
    @Override
    public void loadHistory(int page, int size) {
        // The page and size go unchanged to model2.queryHistory.
        subscriptions.add(model2.queryHistory(page, size).subscribe(new Subscriber<List<HistoryItemEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    view.showToast(R.string.get_recharge_history_fail);
                }
                // On error the view still receives omRefreshComplete, with null in place of a
                // list, after any toast.
                view.omRefreshComplete(null);
            }

            @Override
            public void onNext(List<HistoryItemEntity> historyItemEntities) {
                // Each list the model emits is handed to the view as is.
                view.omRefreshComplete(historyItemEntities);
            }
        }));
    }
}
