/*
 * Forwards the deposit-refund request and the auth-code request to the shared HTTP repository
 * unchanged. It holds no state, so attach and destroy are empty and no schedulers are set.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.RefundDepositContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public class RefundDepositRepository implements RefundDepositContract.Model {
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<HttpRespEntity> requestRefund(String phoneNo, String phoneNum, String code) {
        return HttpRepository.getInstance().refundDeposit(phoneNo, phoneNum, code);
    }

    @Override
    public Observable<HttpRespEntity> getAuthCode() {
        return HttpRepository.getInstance().getAuthCode();
    }
}
