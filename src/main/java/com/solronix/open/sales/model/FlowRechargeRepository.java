/*
 * Passes each recharge call straight to the shared HttpRepository instance and returns its
 * observable unchanged, with no mapping or threading added. It keeps no state, so attach and
 * destroy have nothing to set up or release.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.FlowRechargeContract;
import com.solronix.open.sales.entity.http.resp.CheckPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;

import rx.Observable;

public class FlowRechargeRepository implements FlowRechargeContract.Model {

    @Override
    public Observable<HttpRespEntity<CheckPhoneRespEntity>> checkPhoneRemote(String phone) {
        return HttpRepository.getInstance().checkPhone(phone);
    }

    /**
     * Nothing to prepare, since every call goes through the HttpRepository singleton.
     */
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<HttpRespEntity<SolronixRechargeRespEntity>> submitSolronixRecharge(String phone, String productCode, String sign) {
        return HttpRepository.getInstance()
                .submitSolronixRecharge(phone, productCode, sign);
    }

    @Override
    public Observable<HttpRespEntity<VerifyPhoneRespEntity>> verifyPhone(String phone) {
        return HttpRepository.getInstance().verifyPhoneNumber(phone);
    }

    /**
     * Unlike the other calls, this result is the bare SolronixRechargeRespEntity, not wrapped in
     * HttpRespEntity.
     */
    @Override
    public Observable<SolronixRechargeRespEntity> fetchRechargeResult(String orderId, String phone, String productCode, String sign) {
        return HttpRepository.getInstance()
                .fetchRechargeResult(orderId, phone, productCode, sign);
    }

    /**
     * Returns HttpRespEntity without a body type parameter, as the HTTP layer provides it.
     */
    @Override
    public Observable<HttpRespEntity> submitRechargeOrder(String phone, String productId, String type) {
        return HttpRepository.getInstance()
                .submitRechargeOrder(phone, productId, type);
    }

    @Override
    public Observable<HttpRespEntity> fetchRechargeInfo(String phone) {
        return HttpRepository.getInstance()
                .fetchRechargeInfo(phone);
    }
}
