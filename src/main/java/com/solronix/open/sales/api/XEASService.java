/*
 * Declares Retrofit account calls at absolute URLs: account info, two consumption record queries,
 * connection info and deposit.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * All five take a caller-built body and emit the response body as a String.
 */
public interface XEASService {
    @POST("https://api.sales.example:3443/qweas/c/account/info")
    Observable<String> account(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qweas/c/account/spentRecords")
    Observable<String> accountConsumptionDetails(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qweas/c/account/entrySpentsReds")
    Observable<String> calcAccountConsumptionDetails(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qweas/c/connection/info")
    Observable<String> interpersonal(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qweas/c/account/deposit")
    Observable<String> cashDepositInfo(@Body RequestBody body);
}
