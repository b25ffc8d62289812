/*
 * Sends the phone number and collected call-log entries for the second replacement-card step to
 * HttpRepository.verifyCallLog and returns its Observable unchanged; the class keeps no state, so
 * attach and destroy are empty.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.ReplaceCardStepTwoContract;
import com.solronix.open.sales.entity.http.CallLogEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardVerifyCallLogRespEntity;

import java.util.List;

import rx.Observable;

/**
 * 替换sim卡页面步骤2的数据层实现
 */

public class ReplaceCardStepTwoRepository implements ReplaceCardStepTwoContract.Model {
    @Override
    public Observable<ReplaceCardVerifyCallLogRespEntity> verifyCallLog(String phoneNo, List<CallLogEntity> list) {
        return HttpRepository.getInstance().verifyCallLog(phoneNo,list);
    }

    @Override
    public void attach(Context context) {
    }

    @Override
    public void destroy() {

    }
}
