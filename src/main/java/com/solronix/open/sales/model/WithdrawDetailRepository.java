/*
 * Pass-through model that fetches one withdrawal's detail by order id from HttpRepository; attach
 * and destroy do nothing.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.WithdrawDetailContract;
import com.solronix.open.sales.entity.http.resp.WithdrawDetailRespEntity;

import rx.Observable;

public class WithdrawDetailRepository implements WithdrawDetailContract.Model{
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<WithdrawDetailRespEntity> queryWithdrawDetail(String orderId) {
        return HttpRepository.getInstance().queryWithdrawDetail(orderId);
    }
}
