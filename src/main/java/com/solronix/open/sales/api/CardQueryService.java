/*
 * Declares Retrofit card lookups. Both paths begin with a slash, so they resolve from the host
 * root of the client's base URL.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CardQueryService {

    @POST("/eas/c/searchcard/getCardInfoByIccid")
    Observable<String> query(@Body RequestBody body);

    @POST("/eas/c/business/cardSearch")
    Observable<String> cardActivityQuery(@Body RequestBody body);

}
