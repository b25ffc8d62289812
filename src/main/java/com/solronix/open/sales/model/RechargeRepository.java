/*
 * Forwards the recharge, order-query and phone-verification calls to the shared HTTP repository
 * unchanged. It holds no state and sets no schedulers, so the caller gets the HTTP observables
 * exactly as returned.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.RechargeContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;

import rx.Observable;

public class RechargeRepository implements RechargeContract.Model {
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<HttpRespEntity<SolronixRechargeRespEntity>> recharge(String phoneNo, String rechFee, String payType) {
        // The fee is passed on as the string the caller gives; no parsing or checking happens
        // here.
        return HttpRepository.getInstance().recharge(phoneNo, rechFee, payType);
    }

    @Override
    public Observable<HttpRespEntity> queryOrder(String sysOrderId) {
        return HttpRepository.getInstance().queryRechargeOrder(sysOrderId);
    }

    @Override
    public Observable<HttpRespEntity<VerifyPhoneRespEntity>> verifyPhone(String phoneNo) {
        return HttpRepository.getInstance().verifyPhoneNumber(phoneNo);
    }
}
