/*
 * Declares the roles for a withdrawal detail screen: loadWithdrawDetail passes a record id to the
 * model's queryWithdrawDetail, and the result reaches the view through getDetailSuccess, the only
 * view callback declared here.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.WithdrawDetailRespEntity;

import rx.Observable;

public interface WithdrawDetailContract {
    interface Model extends IModel {
        Observable<WithdrawDetailRespEntity> queryWithdrawDetail(String id);
    }
    interface View extends IView<Presenter> {
        void getDetailSuccess(WithdrawDetailRespEntity withdrawDetailRespEntity);
    }
    interface Presenter extends IPresenter<View, Model> {
        void loadWithdrawDetail(String id);
    }
}
