/*
 * Declares Retrofit calls at absolute URLs for withdrawal calculation and submission, and for a
 * purchase flow of price info, buy, result query and close.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface XOCSService {
    @POST("https://api.sales.example:3443/qwocs/c/withdraw/calculate")
    Observable<String> calculate(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwocs/c/withdraw/submit")
    Observable<String> withdraw(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwocs/c/model/info")
    Observable<String> price(@Body RequestBody body);

    /**
     * pay, state and close are separate requests. Nothing here fixes an order among them, so any
     * sequencing is up to the callers.
     */
    @POST("https://api.sales.example:3443/qwocs/c/model/toBuy")
    Observable<String> pay(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwocs/c/model/buyResult")
    Observable<String> state(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwocs/c/model/close")
    Observable<String> close(@Body RequestBody body);
}
