/*
 * Supplies the first replacement-card step's data: phone verification goes straight to the shared
 * HttpRepository singleton, and attach and destroy keep no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.ReplaceCardStepOneContract;
import com.solronix.open.sales.entity.http.resp.ReplaceCardVerifyPhoneRespEntity;

import rx.Observable;

/**
 * 替换SIM步骤1的数据层实现
 */

public class ReplaceCardStepOneRepository implements ReplaceCardStepOneContract.Model {

    @Override
    public void attach(Context context) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public Observable<ReplaceCardVerifyPhoneRespEntity> verifyPhone(String phoneNo) {
        // Returns HttpRepository's Observable unchanged, with no scheduler or mapping added here.
        return HttpRepository.getInstance().verifyReplaceCardPhone(phoneNo);
    }
}
