/*
 * Sends multipart requests to an external face verification endpoint at an absolute URL. Callers
 * supply the key, the secret and every other field as request parts.
 */
package com.solronix.open.sales.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface MegLivesService {


    @Multipart
    @POST("https://api.megvii.com/faceid/v2/verify")
    Observable<String> query(@Part MultipartBody.Part image, @Part("api_key") RequestBody apiKey, @Part("api_secret") RequestBody apiSecret,
                             @Part("comparison_type") RequestBody comparisonType, @Part("face_image_type") RequestBody faceImageType,
                             @Part("delta") RequestBody delta, @Part("uuid") RequestBody uuid, @Part MultipartBody.Part image_ref2);

    /**
     * Uses the same endpoint but sends the ID card name and number fields instead of a reference
     * image.
     */
    @Multipart
    @POST("https://api.megvii.com/faceid/v2/verify")
    Observable<String> queryWithSource(@Part MultipartBody.Part image, @Part("api_key") RequestBody apiKey, @Part("api_secret") RequestBody apiSecret,
                                       @Part("comparison_type") RequestBody comparisonType, @Part("face_image_type") RequestBody faceImageType,
                                       @Part("delta") RequestBody delta, @Part("idcard_name") RequestBody idcardName, @Part("idcard_number") RequestBody idcardNumber);

}
