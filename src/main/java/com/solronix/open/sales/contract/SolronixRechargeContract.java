/*
 * Declares the model, view and presenter roles for a phone top-up screen. The presenter checks a
 * number locally, asks the model to verify it, and passes the operator, number and province back
 * to the view. It then places the recharge and queries the order result. Every model call returns
 * an RxJava 1 Observable, so results arrive asynchronously.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;

import rx.Observable;

/**
 * description: 三网通话费充值模块通用协同合约
 */
public interface SolronixRechargeContract {
    interface Model extends IModel {
        Observable<SolronixRechargeRespEntity> rechargePhone(String deviceId, String phoneNum, String payType);
        Observable<HttpRespEntity> queryRechargeOrder(String deviceId, String payType);
        Observable<HttpRespEntity<VerifyPhoneRespEntity>> verifyPhoneNumber(String phoneNum);
    }

    interface View extends IView<Presenter> {
        void verifyPhoneResult(String operator, String phoneNum, String province);
        void rechargeSuccess();
    }

    interface Presenter extends IPresenter<View, Model> {
        boolean isAmountValid(String phoneNum);
        boolean isPhoneEligible(String phoneNum);
        void verifyPhone(String phoneNum);
        String getPhoneOperator(String phoneNum);
        void recharge(String deviceId, String phoneNum, String payType);
        /**
         * Takes the same device id and pay type as recharge rather than an order id.
         */
        void queryRechargeResult(String deviceId, String payType);
    }
}
