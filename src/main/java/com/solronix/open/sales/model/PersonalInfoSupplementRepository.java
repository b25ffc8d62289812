/*
 * Thin model for the personal-info supplement screen that keeps no state. The upload, query and
 * photo calls go straight to the shared HTTP repository. getCityPageUrl builds a web page address
 * on the computation scheduler and delivers it on the main thread.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solronix.open.sales.contract.PersonalInfoSupplementContract;
import com.solronix.open.sales.entity.http.req.UploadSupplementInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.GetSupplementInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.utils.Base64;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalInfoSupplementRepository implements PersonalInfoSupplementContract.Model {
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<HttpRespEntity> uploadSupplementInfo(UploadSupplementInfoReqEntity reqEntity) {
        return HttpRepository.getInstance().uploadSupplementInfo(reqEntity);
    }

    @Override
    public Observable<GetSupplementInfoRespEntity> querySupplementInfo() {
        return HttpRepository.getInstance().getSupplementInfo();
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(int photoType,Bitmap bitmap) {
        // The numeric photo type is sent as its decimal string, so 3 becomes "3". The last two
        // arguments are always empty strings here.
        return HttpRepository.getInstance().uploadPhoto(photoType + "", bitmap,"","");
    }

    @Override
    public Observable<String> getCityPageUrl(final String cityName,final String cityCode) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = "https://sales.example:3443/kmweb/2020010700/pages/common/card/city.qwt.html?single=1&data=";
                // The city is written as a small JSON object with cityCode and cityName, then
                // Base64-encoded and appended after data=. If either the name or the code is
                // empty, a fixed default pair is used instead.
                if(!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)){
                    url += Base64.encode(("{\"cityCode\":\"" + cityCode + "\",\"cityName\":\"" + cityName + "\"}").getBytes());
                }else{
                    url += Base64.encode(("{\"cityCode\":\"100\",\"cityName\":\"全国\"}").getBytes());
                }
                // back=index is appended in both branches.
                url += "&back=index";
                // If the subscriber has already unsubscribed, nothing is emitted, so a late result
                // is dropped.
                if(!subscriber.isUnsubscribed()){
                    subscriber.onNext(url);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }
}
