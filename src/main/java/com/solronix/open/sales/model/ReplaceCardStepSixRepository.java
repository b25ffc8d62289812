/*
 * Forwards the sixth replacement-card step's requests to the HttpRepository singleton: fetching an
 * ICCID for a phone number, saving that ICCID with the number, getting an IMSI for the pair, and
 * uploading write-card timing records. It holds no state, so attach and destroy do nothing and the
 * calls may come in any order.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.ReplaceCardStepSixContract;
import com.solronix.open.sales.entity.http.WriteCardTimeEntity;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.util.List;

import rx.Observable;

/**
 * 替换SIM卡步骤六页面数据层实现
 */

public class ReplaceCardStepSixRepository implements ReplaceCardStepSixContract.Model {
    @Override
    public Observable<HttpRespEntity> requestIccid(String phoneNo) {
        return HttpRepository.getInstance().requestIccid(phoneNo);
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<HttpRespEntity> saveCardInfo(String iccid, String phoneNo) {
        // Argument order is ICCID first, then phone number, the same as getImsi below.
        return HttpRepository.getInstance().saveCardInfo(iccid,phoneNo);
    }

    @Override
    public Observable<HttpRespEntity<GetImsiRespEntity>> getImsi(String iccid, String phoneNo) {
        return HttpRepository.getInstance().getImsi(iccid,phoneNo);
    }

    @Override
    public Observable<HttpRespEntity> writeCardTime(List<WriteCardTimeEntity> list) {
        return HttpRepository.getInstance().uploadWriteCardTime(list);
    }
}
