/*
 * Step four of card replacement. checkAuditResult polls the audit result every ten seconds and
 * delivers only a settled result on the main thread. It combines repeatWhen, takeUntil and filter,
 * so pending replies with orderStatus "1" are swallowed. Polling stops on a non-"1" status or when
 * the presenter reports that it handled the reply code. uploadReplaceCardData stamps the request
 * with the connected device's address before sending, and sendVerifyCode passes straight through.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.contract.ReplaceCardStepFourContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardCheckAuditResultRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardUploadDataRespEntity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReplaceCardStepFourRepository implements ReplaceCardStepFourContract.Model {
    @Override
    public void attach(Context context) {

    }

    @Override
    public Observable<HttpRespEntity< ReplaceCardCheckAuditResultRespEntity>> checkAuditResult(final IPresenter presenter ,String replaceOrderCode) {
        // Each repeat resubscribes to this observable, so the request is sent again every cycle.
        return HttpRepository.getInstance().checkReplaceCardAuditResult(replaceOrderCode)
                // 每10秒轮询一次审核结果
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        // Each completion is delayed ten seconds before the next resubscription.
                        // An error is not repeated and ends the stream.
                        return observable.delay(10L, TimeUnit.SECONDS);
                    }
                })
                .takeUntil(new Func1<HttpRespEntity<ReplaceCardCheckAuditResultRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<ReplaceCardCheckAuditResultRespEntity> httpRespEntity) {
                        // A null reply keeps polling.
                        if(httpRespEntity == null) {
                            return false;
                        }
                        // If the presenter's handleResponseCode returns true for this code and
                        // message, polling stops whatever the data holds.
                        if(presenter.handleResponseCode(httpRespEntity.getCode(), httpRespEntity.getMsg(), true)) {
                            return true;
                        }
                        else if(httpRespEntity.getData() != null && !TextUtils.equals(httpRespEntity.getData().getOrderStatus(), "1")) {
                            return true;
                        }
                        else {
                            // takeUntil also emits the item that stops it and then unsubscribes,
                            // which ends the repeat loop.
                            return false;
                        }
                    }
                })
                .filter(new Func1<HttpRespEntity<ReplaceCardCheckAuditResultRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<ReplaceCardCheckAuditResultRespEntity> httpRespEntity) {
                        // Only settled replies pass. If polling stopped through the presenter
                        // while the data was still "1" or null, the stream completes without
                        // emitting anything.
                        return httpRespEntity != null && httpRespEntity.getData() != null && !TextUtils.equals(httpRespEntity.getData().getOrderStatus(), "1");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReplaceCardUploadDataRespEntity> uploadReplaceCardData(ReplaceCardUploadDataReqEntity reqEntity) {
        // reqEntity is changed in place. devInfo gets the device address, or "" when DeviceManager
        // has no device entity.
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        reqEntity.setDevInfo(deviceEntity != null? deviceEntity.getAddress(): "");
        return HttpRepository.getInstance().uploadReplaceCardData(reqEntity);
    }

    @Override
    public Observable<HttpRespEntity> sendVerifyCode(String customerMobile) {
        return HttpRepository.getInstance().sendVerifyCode(customerMobile);
    }

    @Override
    public void destroy() {

    }
}
