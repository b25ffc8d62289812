/*
 * Fetches an account's consumption records by account number id through the shared HttpRepository
 * and delivers the results on the Android main thread. attach and destroy hold no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.AccountConsumptionDetailsContract;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 账户消费明细接口
 */

public class AccountConsumptionDetailsRepository implements AccountConsumptionDetailsContract.Model {
    @Override
    public void attach(Context mContext) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<List<AccountConsumptionDetailsRespEntity>> queryDetails(String accountNumberId) {
        // observeOn changes only the thread that delivers results. No subscribe scheduler is set
        // here.
        return HttpRepository.getInstance()
                .queryAccountConsumptionDetails(accountNumberId)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
