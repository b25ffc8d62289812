/*
 * Loads and submits company supplement information and photos through HttpRepository, and builds
 * the address of a city-picker web page. getCityPageUrl packs the chosen city into JSON,
 * Base64-encodes it into the data parameter and appends a back parameter. It delivers the finished
 * string on the main thread.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solronix.open.sales.contract.CompanyInfoSupplementContract;
import com.solronix.open.sales.entity.http.req.UploadSupplementInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.GetSupplementInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.utils.Base64;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CompanyInfoSupplementRepository implements CompanyInfoSupplementContract.Model {

    @Override
    public Observable<GetSupplementInfoRespEntity> getSupplementInfo() {
        return HttpRepository.getInstance().getSupplementInfo();
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(int photoType, Bitmap photo) {
        // The photo type goes as its decimal string, so 3 becomes "3", and the last two arguments
        // are sent as empty strings.
        return HttpRepository.getInstance().uploadPhoto(String.valueOf(photoType), photo,"","");
    }

    @Override
    public Observable<HttpRespEntity> submitSupplementInfo(UploadSupplementInfoReqEntity entity) {
        return HttpRepository.getInstance().uploadSupplementInfo(entity);
    }

    @Override
    public void attach(Context context) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public Observable<String> getCityPageUrl(final String cityName, final String cityCode) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String base64Url = "https://app.example:3443/kmweb/2020010700/pages/common/card/city.qwt.html?single=1&data=";

                String data = "";
                // If either the name or the code is empty, both are replaced by the nationwide
                // pair with code 100.
                if(TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode)){
                    data = "{\"cityCode\":\"100\",\"cityName\":\"全国\"}";
                }else{
                    // The values are placed into the JSON as given, so code 028 and name X give
                    // {"cityCode":"028","cityName":"X"}.
                    data = "{\"cityCode\":\""+cityCode+"\",\"cityName\":\""+cityName+"\"}";
                }
                // getBytes uses the platform charset, which is UTF-8 on Android, so Chinese city
                // names are encoded as UTF-8 before Base64.
                base64Url += Base64.encode(data.getBytes());
                 base64Url += "&back=index";

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(base64Url);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }
}
