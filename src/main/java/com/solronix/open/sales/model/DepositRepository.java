/*
 * Backs the deposit screen. Payment requests and submission go straight to HttpRepository.
 * fetchDepositInfo polls until the backend reports its updating flag as "0". attach stores the
 * database source that getDepositToken reads.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.DepositContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.resp.DepositAliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.DepositWechatPayRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryDepositInfoRespEntity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class DepositRepository implements DepositContract.Model {
    private CommDbSource dbSource;
    @Override
    public void attach(Context context2Create) {
        dbSource = CommDbSource.getInstance(context2Create);
    }

    @Override
    public Observable<QueryDepositInfoRespEntity> fetchDepositInfo() {
        // repeatWhen resubscribes 10 seconds after each query completes, so a new request starts
        // 10 seconds after the previous one finishes.
        return HttpRepository.getInstance().queryDepositInfo()
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(10, TimeUnit.SECONDS);
                    }
                })
                .takeUntil(new Func1<QueryDepositInfoRespEntity, Boolean>() {
                    @Override
                    public Boolean call(QueryDepositInfoRespEntity queryDepositInfoRespEntity) {
                        boolean result = false;
                        if(queryDepositInfoRespEntity != null && "0".equals(queryDepositInfoRespEntity.getUpdating())){
                            result = true;
                        }
                        return result;
                    }
                })
                .filter(new Func1<QueryDepositInfoRespEntity, Boolean>() {
                    @Override
                    public Boolean call(QueryDepositInfoRespEntity queryDepositInfoRespEntity) {
                        return (queryDepositInfoRespEntity != null && "0".equals(queryDepositInfoRespEntity.getUpdating()));
                    }
                });
    }

    @Override
    public Observable<QueryDepositInfoRespEntity> fetchDepositLevel() {
        // A single query with no polling or filtering.
        return HttpRepository.getInstance().queryDepositInfo();
    }

    @Override
    public Observable<HttpRespEntity<DepositAliPayRespEntity>> requestDepositAliPay(String money,String payType) {
        return HttpRepository.getInstance().depositAliPay(money,payType);
    }

    @Override
    public Observable<HttpRespEntity<DepositWechatPayRespEntity>> requestDepositWeChatPay(String money,String payType) {
        return HttpRepository.getInstance().depositWechatPay(money,payType);
    }

    @Override
    public Observable<HttpRespEntity> submitDeposit(String payUrl) {
        return HttpRepository.getInstance().submitDeposit(payUrl);
    }

    @Override
    public String getDepositToken() {
        // Returns an empty string until attach has set the database source.
        return dbSource == null ? "" : dbSource.getRegName();
    }

    @Override
    public void destroy() {

    }
}
