/*
 * Requests a login verification code from an absolute URL, which overrides the client's base URL.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface GetAuthCodeService {
    @POST("https://api.sales.example:3443/qwums/c/user/getLoginCode")
    Observable<String> requestAuthCode(@Body RequestBody body);
}
