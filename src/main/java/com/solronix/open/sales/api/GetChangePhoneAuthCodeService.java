/*
 * Requests the phone-rebinding code by posting to the same endpoint as PSWService.changePhoneCode,
 * at an absolute URL.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface GetChangePhoneAuthCodeService {
    @POST("https://api.sales.example:3443/qwums/c/user/getBindPhoneCode")
    Observable<String> requestAuthCode(@Body RequestBody body);
}
