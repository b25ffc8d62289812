/*
 * Posts an update check to an absolute URL; the response comes back as raw text.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface XOMCService {

    @POST("https://api.sales.example:3443/qwomc/c/install/update")
    Observable<String> check(@Body RequestBody body);

}
