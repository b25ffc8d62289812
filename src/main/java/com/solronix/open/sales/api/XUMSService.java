/*
 * Declares Retrofit user-account calls at absolute URLs: login, payment card binding with its code
 * request, unbinding, user info, and merchant supplementary info, status, submission and photo
 * upload.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface XUMSService {

    /**
     * Login posts to the same host as the code request in GetAuthCodeService.
     */
    @POST("https://api.sales.example:3443/qwums/c/user/login")
    Observable<String> login(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwums/c/user/addCard")
    Observable<String> addPay(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwums/c/user/getCardCode")
    Observable<String> addPayAuthCode(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwums/c/user/relieveCard")
    Observable<String> unbind(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwums/c/user/info")
    Observable<String> userInfo(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwums/c/merchantFill/getInfo")
    Observable<String> merchantAdditionalInfo(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwums/c/merchantFill/add")
    Observable<String> merchantAdditionalMaterials(@Body RequestBody body);

    @POST("https://api.sales.example:3443/qwums/c/merchantFill/getStatus")
    Observable<String> merchantAdditionalStatus(@Body RequestBody body);

    /**
     * This photo upload takes a plain RequestBody rather than a multipart part, so the caller must
     * encode the image into the body.
     */
    @POST("https://api.sales.example:3443/qwums/c/merchantFill/uploadImg")
    Observable<String> uploadPhoto(@Body RequestBody body);

}
