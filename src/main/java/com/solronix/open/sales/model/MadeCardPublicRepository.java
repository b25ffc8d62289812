/*
 * Model for the card-writing step that picks between two endpoint families with isNewCard, and
 * reports write activity to the server. queryImsi, reportCardWrite and queryCardStatus return
 * unsubscribed Observables for the presenter to run, while writeSimInfo starts its own upload at
 * once. No state is kept.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.MadeCardContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.WriteCardTimeEntity;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Description : 做卡数据处理Model
 */
public class MadeCardPublicRepository implements MadeCardContract.Model {

    @Override
    public void attach(Context context) {

    }

    @Override
    public Observable<HttpRespEntity<GetImsiRespEntity>> queryImsi(String phone, String orderNo, boolean isNewCard) {
        if (isNewCard) {
            return HttpRepository.getInstance().queryYmfImsi(phone, orderNo);
        } else {
            return HttpRepository.getInstance().queryAdultImsi(phone, orderNo);
        }
    }

    /**
     * Fire-and-forget: the method returns before the upload finishes, and the caller never learns
     * whether it succeeded.
     */
    @Override
    public void writeSimInfo(String phone, String imsi, String orderNo, boolean isNewCard) {
        DeviceEntity device = DeviceManager.getInstance().getDeviceEntity();
        // If DeviceManager has no device entity yet, the record is still sent, with an empty
        // device code instead of a serial.
        String deviceCode = device != null ? device.getSerial() : "";
        // The first field is the current epoch time in milliseconds as a decimal string. The last
        // field is "7" for a new card and "6" otherwise.
        WriteCardTimeEntity writeCardTimeEntity = new WriteCardTimeEntity(System.currentTimeMillis() + "",
                "1",
                deviceCode,
                phone,imsi,orderNo,
                isNewCard ? "7" : "6");
        List<WriteCardTimeEntity> writeCardTimeEntityList = new ArrayList<>();
        writeCardTimeEntityList.add(writeCardTimeEntity);
        // Both subscriber callbacks are empty on purpose. Passing an error Action1 means a failed
        // upload is silently dropped rather than raising RxJava's OnErrorNotImplementedException.
        HttpRepository.getInstance().uploadWriteCardTime(writeCardTimeEntityList)
                .subscribe(new Action1<HttpRespEntity>() {
                    @Override
                    public void call(HttpRespEntity respEntity) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    public Observable<HttpRespEntity> reportCardWrite(String phone, String orderNo, boolean isNewCard) {
        if (isNewCard) {
            return HttpRepository.getInstance().reportYmfCardWrite(phone, orderNo);
        } else {
            return HttpRepository.getInstance().reportCardWrite(phone, orderNo);
        }
    }

    /**
     * Despite its name, this call goes to the order-submit endpoints, the YMF or standard one
     * depending on isNewCard.
     */
    @Override
    public Observable<HttpRespEntity> queryCardStatus(String orderNo, boolean isNewCard) {
        if (isNewCard) {
            return HttpRepository.getInstance().submitYmfOrder(orderNo);
        } else {
            return HttpRepository.getInstance().submitOrder(orderNo);
        }
    }

    @Override
    public void destroy() {

    }

}
