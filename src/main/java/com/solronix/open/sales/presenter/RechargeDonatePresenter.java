/*
 * Loads pages of recharge-donate history through a repository that is created in attachView, so
 * loadHistory needs attachView to have run first.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.RechargeDonateContract;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.model.RechargeDonateRepository;

import java.util.List;

import rx.Subscriber;

/**
 * 充值赠送记录
 */

public class RechargeDonatePresenter extends AbsPresenter<RechargeDonateContract.View, RechargeDonateContract.Model> implements RechargeDonateContract.Presenter {
    /**
     * 初始化
     */
    @Override
    public void attachView(RechargeDonateContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        this.model = new RechargeDonateRepository();
    }

    /**
     * 刷新数据
     */
    @Override
    public void loadHistory(int page, int size) {
        // The page and size are passed unchanged to the model.
        subscriptions.add(model.getDonateHistory(page, size).subscribe(new Subscriber<List<HistoryItemEntity>>() {
            // Nothing happens on completion; the view learns of results only through onNext or
            // onError.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    view.showToast(R.string.get_recharge_history_fail);
                }
                // The view gets onRefreshComplete on error too, with null in place of a list,
                // after any toast.
                view.onRefreshComplete(null);
            }

            @Override
            public void onNext(List<HistoryItemEntity> historyItemEntities) {
                view.onRefreshComplete(historyItemEntities);
            }
        }));
    }
}
