/*
 * Declares the interfaces for topping up an account: the presenter's recharge takes an amount and
 * a pay type, the model's only operation creates an Alipay order for an amount, and the view is
 * told when the recharge succeeds.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;

import rx.Observable;

public interface AccountRechargeContract {

    interface Model extends IModel {
        Observable<AliPayRespEntity> createAliPayOrder(String amount);
    }

    interface View extends IView<Presenter> {
        void onRechargeSucceed();
    }

    interface Presenter extends IPresenter<View, Model> {
        void recharge(String amount, String payType);
    }
}
