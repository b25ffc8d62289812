/*
 * Thin model for the card-payment screen that turns each contract call into a request on the
 * shared HttpRepository singleton and hands back the resulting Observable without subscribing to
 * it. Every order method takes an isYMFOrder flag that picks between two parallel endpoint
 * families, so both branches must be kept in step when an endpoint is added. The class holds no
 * state, so attach and destroy do nothing and calls may come in any order.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.MadeCardPayContract;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.BalanceRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MadeCardCheckPayRespEntity;
import com.solronix.open.sales.entity.http.resp.WeChatPayRespEntity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Description : 做卡支付数据处理Model
 */

public class MadeCardPayPublicRepository implements MadeCardPayContract.Model {

    @Override
    public void attach(Context context) {

    }

    /**
     * Giving up: closes the order; isYMFOrder selects the white-card call.
     */
    @Override
    public Observable<HttpRespEntity> closeOrder(String orderNo, boolean isYMFOrder) {
        if (isYMFOrder) {
            return HttpRepository.getInstance().closeYmfOrder(orderNo);
        }
        return HttpRepository.getInstance().closeOrder(orderNo);
    }

    /**
     * Balance payment submits the order itself on the YMF path (submitYmfOrder) but uses a
     * dedicated card-payment call otherwise.
     */
    @Override
    public Observable<HttpRespEntity> payByBalance(final String orderNo, boolean isYMFOrder) {
        if (isYMFOrder) {
            return HttpRepository.getInstance().submitYmfOrder(orderNo);
        }
        return HttpRepository.getInstance().payByCard(orderNo);
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns a polling stream that never ends on its own while the server keeps answering status
     * "1"; the caller must unsubscribe, for example on leaving the screen, to stop the requests.
     */
    @Override
    public Observable<MadeCardCheckPayRespEntity> checkPayResult(final String orderNo, boolean isYMFOrder) {
        Observable<MadeCardCheckPayRespEntity> checkPayObs;
        // Poll every 2 seconds until the status is no longer "1"
        if (isYMFOrder) {
            // interval waits 2 seconds before the first tick, so the first check goes out after 2
            // s. flatMap does not wait for the previous request, so a reply slower than 2 s can
            // overlap the next one, and replies may arrive out of order.
            checkPayObs = Observable.interval(2, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<MadeCardCheckPayRespEntity>>() {
                @Override
                public Observable<MadeCardCheckPayRespEntity> call(Long aLong) {
                    return HttpRepository.getInstance().checkYmfPayResult(orderNo);
                }
            }).takeUntil(new Func1<MadeCardCheckPayRespEntity, Boolean>() {
                @Override
                public Boolean call(MadeCardCheckPayRespEntity result) {
                    if(!"1".equals(result.getStatus())){
                        return true;
                    }else{
                        return false;
                    }
                }
            });
        } else {
            // Same polling and stop rule as the YMF branch; only the status endpoint differs.
            checkPayObs = Observable.interval(2, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<MadeCardCheckPayRespEntity>>() {
                @Override
                public Observable<MadeCardCheckPayRespEntity> call(Long aLong) {
                    return HttpRepository.getInstance().checkPayResult(orderNo);
                }
            }).takeUntil(new Func1<MadeCardCheckPayRespEntity, Boolean>() {
                @Override
                public Boolean call(MadeCardCheckPayRespEntity result) {
                    if(!"1".equals(result.getStatus())){
                        return true;
                    }else{
                        return false;
                    }
                }
            });
        }
        return checkPayObs;
    }

    @Override
    public Observable<AliPayRespEntity> createAliPayOrder(String orderNo, boolean isYMFOrder) {
        if (isYMFOrder) {
            return HttpRepository.getInstance().createYmfAliPayOrder(orderNo);
        }
        return HttpRepository.getInstance().createAliPayOrder(orderNo);
    }

    @Override
    public Observable<WeChatPayRespEntity> createWeChatOrder(String orderNo, boolean isYMFOrder) {
        if (isYMFOrder) {
            return HttpRepository.getInstance().createYmfWeChatOrder(orderNo);
        }
        return HttpRepository.getInstance().createWeChatOrder(orderNo);
    }

    /**
     * Balance lookup has no order and no YMF variant, so it always goes to the same endpoint.
     */
    @Override
    public Observable<HttpRespEntity<BalanceRespEntity>> queryBalance() {
        return HttpRepository.getInstance().queryBalance();
    }

}
