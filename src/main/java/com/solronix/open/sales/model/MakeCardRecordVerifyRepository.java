/*
 * Stateless model for the record-verify screen that forwards two lookups, one by order id and one
 * for in-progress audit orders, to the HttpRepository singleton and returns their Observables
 * unsubscribed.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.MakeCardRecordVerifyContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryInProgressAuditOrdersRespEntity;

import rx.Observable;

public class MakeCardRecordVerifyRepository implements MakeCardRecordVerifyContract.Model {

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    /**
     * The order id is passed through unchanged. Checking it for empty or null values is left to
     * the caller or the server.
     */
    @Override
    public Observable<HttpRespEntity<MakeCardRecordVerifyRespEntity>> queryVerifyRecord(String sysOrderId) {
        return HttpRepository.getInstance().queryRecordVerify(sysOrderId);
    }

    @Override
    public Observable<QueryInProgressAuditOrdersRespEntity> queryInProgressOrders() {
        return HttpRepository.getInstance().queryInProgressAuditOrders();
    }
}
