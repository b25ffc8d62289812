package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Both endpoints repeat the ones in GetChangePhoneAuthCodeService and ChangePhoneService, so a URL
 * change has to be made in both places.
 */
public interface PSWService {

    /**
     * 换绑手机号验证码获取
     *
     * @param body body
     * @return Observable<String>
     */
    @POST("https://api.sales.example:3443/qwums/c/user/getBindPhoneCode")
    Observable<String> changePhoneCode(@Body RequestBody body);

    /**
     * 换绑手机号请求
     *
     * @param body body
     * @return Observable<String>
     */
    @POST("https://api.sales.example:3443/qwums/c/user/bindPhone")
    Observable<String> changePhone(@Body RequestBody body);


}
