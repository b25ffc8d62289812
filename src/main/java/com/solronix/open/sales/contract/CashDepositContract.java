/*
 * Declares the cash-wallet screen's contract as a single round trip: Presenter.loadDeposit, then
 * Model.fetchDeposit emitting a CashDepositRespEntity, then View.setInfo taking that same entity
 * type.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;

import rx.Observable;

/**
 * 现金钱包 contract 约束页.
 */
public interface CashDepositContract {
    interface Presenter extends IPresenter<CashDepositContract.View, CashDepositContract.Model> {

        void loadDeposit();
    }

    interface View extends IView<CashDepositContract.Presenter> {

        void setInfo(CashDepositRespEntity cashDepositRespEntity);
    }

    interface Model extends IModel {

        Observable<CashDepositRespEntity> fetchDeposit();
    }
}
