/*
 * Creates an Alipay recharge order for a total amount through HttpRepository. The model keeps no
 * state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.AccountRechargeContract;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;

import rx.Observable;

/**
 * 客户充值接口
 */

public class AccountRechargeRepository implements AccountRechargeContract.Model {
    @Override
    public void attach(Context mContext) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<AliPayRespEntity> createAliPayOrder(String total) {
        // Two zeros are appended to the string, so a total of "50" is sent as "5000".
        return HttpRepository.getInstance()
                .requestAliPayRecharge(total + "00");
    }
}
