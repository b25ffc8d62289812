/*
 * Forwards the deposit-detail request to HttpRepository. attach and destroy are empty, so no state
 * is kept between calls.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.DepositListContract;
import com.solronix.open.sales.entity.http.resp.DepositDetailRespEntity;

import rx.Observable;

public class DepositListRepository implements DepositListContract.Model {
    @Override
    public void attach(Context context2Create) {

    }

    @Override
    public Observable<DepositDetailRespEntity> fetchDepositList() {
        return HttpRepository.getInstance().getDepositDetail();
    }

    @Override
    public void destroy() {

    }
}
