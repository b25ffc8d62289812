/*
 * Rebinds the account phone; the absolute URL overrides the client's base URL.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ChangePhoneService {
    @POST("https://api.sales.example:3443/qwums/c/user/bindPhone")
    Observable<String> change(@Body RequestBody body);
}
