/*
 * Forwards the accept-order create and query calls and the verify-code request to the shared HTTP
 * repository unchanged. It keeps no state, and attach and destroy do nothing.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.ReplaceCardStepFiveContract;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public class ReplaceCardStepFiveRepository implements ReplaceCardStepFiveContract.Model {
    @Override
    public Observable<HttpRespEntity> createAcceptOrder(String replaceOrderCode) {
        // The replace order code is passed through as given; no scheduler is applied, so the
        // caller picks the threads.
        return HttpRepository.getInstance().createAcceptOrder(replaceOrderCode);
    }

    @Override
    public Observable<GetUnicomAcceptOrderRespEntity> queryAcceptOrder(String replaceOrderCode) {
        return HttpRepository.getInstance().getUnicomAcceptOrder(replaceOrderCode);
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public Observable<HttpRespEntity> sendVerifyCode(String customerMobile) {
        return HttpRepository.getInstance().sendVerifyCode(customerMobile);
    }

    @Override
    public void destroy() {

    }
}
