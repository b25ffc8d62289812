/*
 * Declares the deposit-history screen's contract: Presenter.loadDepositList,
 * Model.fetchDepositList emitting a DepositDetailRespEntity, and View.refreshList taking a List of
 * DepositDetailListEntity, a different type from what the model emits.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.DepositDetailListEntity;
import com.solronix.open.sales.entity.http.resp.DepositDetailRespEntity;

import java.util.List;

import rx.Observable;

/**
 * 保证金流水 contract 约束页.
 */
public interface DepositListContract {
    interface Presenter extends IPresenter<View, DepositListContract.Model> {
        void loadDepositList();
    }

    interface View extends IView<DepositListContract.Presenter> {
        void refreshList(List<DepositDetailListEntity> list);
    }

    interface Model extends IModel {
        Observable<DepositDetailRespEntity> fetchDepositList();
    }
}
