package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.view.HistoryItemEntity;

import java.util.List;

import rx.Observable;

/**
 * 提现记录 contract 约束页. History rows come as HistoryItemEntity: type 0 is a month title, type 1 a
 * record.
 */
public interface WithdrawHistoryContract {
    interface Model extends IModel {
        Observable<List<HistoryItemEntity>> queryWithdrawHistory(int skip, int pageSize, String month);
    }

    interface View extends IView<Presenter> {
        /**
         * @param data the page's rows, or null when loading failed
         */
        void onRefreshComplete(List<HistoryItemEntity> data);
    }

    interface Presenter extends IPresenter<View, Model> {
        void loadHistory(int skip, int pageSize, String month);
    }
}
