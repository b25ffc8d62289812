/*
 * Sends the logout request to an absolute URL, which overrides the client's base URL.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LogoutService {
    @POST("https://api.sales.example:3443/qwums/c/user/loginout")
    Observable<String> logout(@Body RequestBody body);
}
