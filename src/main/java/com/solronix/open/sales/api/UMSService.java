/*
 * Declares Retrofit merchant requests: address lookup and change, spread authority, supplementary
 * information, protocol data, and the perfection flow of status check, data submission, face
 * record and audit result. Every path begins with a slash, so it resolves from the host root of
 * the client's base URL, unlike the absolute URLs in the other service interfaces.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Each method takes a caller-built RequestBody and returns an Observable of the raw response text,
 * which the caller must parse.
 */
public interface UMSService {

    /**
     * 获取商户地址
     *
     * @param body json
     * @return Observable<String>
     */
    @POST("/ums/c/merchant/getAddress")
    Observable<String> getMerchantAddress(@Body RequestBody body);

    /**
     * 获取推广权限
     *
     * @param body json
     * @return Observable<String>
     */
    @POST("/ums/c/merchant/getSpreadAuthority")
    Observable<String> getSpreadAuthority(@Body RequestBody body);

    /**
     * 修改商户地址
     *
     * @param body json
     * @return Observable<String>
     */
    @POST("/ums/c/merchant/applyChangeAddress")
    Observable<String> changeMerchantAddress(@Body RequestBody body);

    // -01- 商户完善信息获取商户补充的信息
    @POST("/ums/c/merchantFill/getReplenish")
    Observable<String> getSupplementInfo(@Body RequestBody body);

    // -02- 商户完善信息上传
    @POST("/ums/c/merchantFill/addReplenish")
    Observable<String> uploadSupplementInfo(@Body RequestBody body);

    // -03- 判断商户是否需要完善信息
    @POST("/ums/c/perfection/getPerfectionStatus")
    Observable<String> isNeedCompleteInfo(@Body RequestBody body);

    // -04- 获取商户完善信息审核结果
    @POST("/ums/c/perfection/getPerfectionResult")
    Observable<String> getCompleteInfoAuditResult(@Body RequestBody body);

    // -05- 提交商户完善信息
    @POST("/ums/c/perfection/addPerfectionData")
    Observable<String> completeMerchantInfo(@Body RequestBody body);

    // -05- 提交商户完善信息-完善信息-人脸识别
    @POST("/ums/c/perfection/addRecord")
    Observable<String> completeInfoMegLive(@Body RequestBody body);

    // 判断商户是否已经签署相关协议
    @POST("/ums/c/user/getProtocolData")
    Observable<String> isAgreementYTSecretDeal(@Body RequestBody body);

    // 添加当前商户相关协议的加密数据
    @POST("/ums/c/user/addProtocolData")
    Observable<String> agreementYTSecretDeal(@Body RequestBody body);

}
