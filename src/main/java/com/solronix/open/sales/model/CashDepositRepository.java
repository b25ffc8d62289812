/*
 * Fetches the cash deposit information through HttpRepository unchanged, with no state of its own
 * and nothing to do on attach or destroy.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.CashDepositContract;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;

import rx.Observable;

public class CashDepositRepository implements CashDepositContract.Model{

    @Override
    public Observable<CashDepositRespEntity> fetchDeposit() {
        return HttpRepository.getInstance().queryCashDeposit();
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }
}
