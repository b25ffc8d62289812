/*
 * Drives a number transfer flow by keeping each server result in a field for the next step.
 * saveCirculationCode stores the number that later requests and device matching use.
 * loadCirculationCode saves the returned order id as the key that requestCirculation sends, and a
 * successful requestCirculation keeps the data from which loadCirculationNumber builds a query
 * string. loadSegment caches the segment that getSegment returns, and connectDevice keeps a device
 * only when its address equals the stored number. The fields are plain and unsynchronized, and
 * they are set from inside the map steps of the streams.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.solronix.open.sales.contract.NumbersCirculationContract;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.CirculationCodeRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.NumbersSegmentEntity;
import com.solronix.open.sales.entity.http.resp.RequestNumbersCirculationRespEntity;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 号码流转交互层实现
 */
public class NumbersCirculationRepository implements NumbersCirculationContract.Model {
    private String phoneNumber = null;
    /**
     * Order id from the last non-null loadCirculationCode response; null until one arrives, and
     * requestCirculation sends whatever it holds.
     */
    private String circulationKey = null;
    private DeviceEntity device = null;
    private NumbersSegmentEntity segment;
    private RequestNumbersCirculationRespEntity requestResult;

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {
        // Clears only the device and the cached segment; the stored number, key and request result
        // are kept.
        device = null;
        segment = null;
    }

    @Override
    public void connectDevice(DeviceEntity device) {
        // A device whose address differs from the stored number is ignored, and any earlier match
        // is kept.
        if(TextUtils.equals(phoneNumber, device.getAddress())) {
            this.device = device;
        }
    }

    @Override
    public Observable<CirculationCodeRespEntity> loadCirculationCode() {
        return HttpRepository.getInstance().getCirculationCode(phoneNumber)
                .map(new Func1<CirculationCodeRespEntity, CirculationCodeRespEntity>() {

                    @Override
                    public CirculationCodeRespEntity call(CirculationCodeRespEntity respEntity) {
                        if(respEntity != null) {
                            //存储流转码,用于提交流转申请
                            circulationKey = respEntity.getOrderId();
                        }
                        return respEntity;
                    }
                });
    }

    @Override
    public Observable<String> loadCirculationNumber() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                String result = "";
                if(requestResult != null) {
                    // Builds JSON with cityCode unquoted and cityName quoted; for example, code 10
                    // and name A give {"cityCode":10,"cityName":"A"}.
                    String cityData = "{\"cityCode\":" + requestResult.getCityCode() + ",\"cityName\":\""
                            + requestResult.getCityName() + "\"}";
                    // The JSON's UTF-8 bytes are Base64-encoded with NO_WRAP, so the result is a
                    // single line with no line breaks inside the query value.
                    cityData = new String(Base64.encode(cityData.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP), Charset.forName("UTF-8"));
                    result = "?input=" + requestResult.getPhoneTitle() + "&cityData=" + cityData;

                    if(subscriber.isUnsubscribed()) {
                        return;
                    }
                }

                // Without a stored request result, the emitted string is empty.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<NumbersSegmentEntity> loadSegment() {
        // Cleared when the method is called, not on subscription, so getSegment returns null until
        // the new response passes through the map.
        segment = null;
        return HttpRepository.getInstance().getNumbersSegment(phoneNumber)
                .map(new Func1<NumbersSegmentEntity, NumbersSegmentEntity>() {
                    @Override
                    public NumbersSegmentEntity call(NumbersSegmentEntity segment) {
                        // The parameter shadows the field, hence the qualified this.
                        NumbersCirculationRepository.this.segment = segment;

                        return segment;
                    }
                });
    }

    @Override
    public Observable<HttpRespEntity<RequestNumbersCirculationRespEntity>> requestCirculation(String code) {
        //首先清除当前已申请的申请
        requestResult = null;
        return HttpRepository.getInstance().requestNumbersCirculation(circulationKey, code)
                .map(new Func1<HttpRespEntity<RequestNumbersCirculationRespEntity>, HttpRespEntity<RequestNumbersCirculationRespEntity>>() {

                    @Override
                    public HttpRespEntity<RequestNumbersCirculationRespEntity> call(HttpRespEntity<RequestNumbersCirculationRespEntity> rd) {
                        // Only a "200" reply replaces the result; any other code, or a null reply,
                        // leaves it null because it was cleared above.
                        if(rd != null && rd.getCode().equals("200")) {
                            requestResult = rd.getData();
                        }
                        return rd;
                    }
                });
    }

    @Override
    public Observable<Long> startCountdown(int second) {
        // Emits 0, 1, … second-1, one tick per second on RxJava's computation scheduler, the first
        // after a full second; a second of 0 completes at once with no ticks.
        return Observable.interval(1, TimeUnit.SECONDS).take(second);
    }

    @Override
    public NumbersSegmentEntity getSegment() {
        return segment;
    }

    @Override
    public void saveCirculationCode(String code) {
        // Changing the number drops any matched device, so connectDevice must match again against
        // the new number.
        this.phoneNumber = code;
        device = null;
    }

    @Override
    public boolean hasMatchedDevice() {
        return device != null;
    }
}
