/*
 * Declares the MVP contract of the account recharge screen: the model's requests return Rx
 * observables, the presenter takes the view's input, and the view gets the WeChat payment code, a
 * success dialog and the phone check result.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.CheckPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;

import rx.Observable;

/**
 * 账户充值 contract 约束页.
 */
public interface RechargeContract {
    interface Model extends IModel {
        /**
         * @param payType "2" WeChat, "3" Alipay, any other value needs no client-side payment
         */
        Observable<HttpRespEntity<SolronixRechargeRespEntity>> recharge(String phoneNo, String rechFee, String payType);

        /**
         * Uses the raw HttpRespEntity, so the answer carries no typed body.
         */
        Observable<HttpRespEntity> queryOrder(String sysOrderId);

        Observable<HttpRespEntity<VerifyPhoneRespEntity>> verifyPhone(String phoneNo);
    }

    interface View extends IView<Presenter> {
        void wxPayEntry(int code);

        void showRechargeSuccessDialog();

        /**
         * @param checkPhoneRespEntity null when the check did not complete
         */
        void onCheckPhoneResult(CheckPhoneRespEntity checkPhoneRespEntity);
    }

    interface Presenter extends IPresenter<View, Model> {
        /**
         * The parameter order differs from the model's recharge(phoneNo, rechFee, payType), so map
         * amount and payType by name when passing them on.
         */
        void submitRecharge(String account, String payType, String amount);

        void verifyPhone(String phone);
    }
}
