/*
 * Declares Retrofit card-making requests in two parallel sets, one under makecard and one under
 * back. Each set covers pre-check submission, result query and image upload, and the back set adds
 * record and in-progress queries. Every path begins with a slash, so it resolves from the host
 * root of the client's base URL.
 */
package com.solronix.open.sales.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Every call takes a caller-built RequestBody and returns the raw response text as an Observable.
 */
public interface EASService {
    //  -------------- 预审 --------------
    // 预审接口
    @POST("/eas/c/makecard/preCheck")
    Observable<String> makeCardAheadAudit(@Body RequestBody body);

    // 获取预审结果接口
    @POST("/eas/c/makecard/preResult")
    Observable<String> makeCardGetAheadAuditResult(@Body RequestBody body);

    // ---------- 上传图片 ----------
    @POST("/eas/c/makecard/imgUpload")
    Observable<String> makeCardUploadImg(@Body RequestBody body);

    // --------------- 预审 --------------
    // 预审接口
    @POST("/eas/c/back/record")
    Observable<String> makeCardRecordAheadAudit(@Body RequestBody body);

    // 获取预审结果接口
    @POST("/eas/c/back/query-result")
    Observable<String> makeCardRecordGetAheadAuditResult(@Body RequestBody body);

    // ---------- 上传图片 ----------
    @POST("/eas/c/back/upload")
    Observable<String> makeCardRecordUploadImg(@Body RequestBody body);

    // ---------- 办卡校验接口 ----------
    // 办卡记录查询
    @POST("/eas/c/back/query")
    Observable<String> makeCardRecordVerify(@Body RequestBody body);

    // 查询进行中的记录
    @POST("/eas/c/back/query-audit-orders")
    Observable<String> makeCardInProgressOrders(@Body RequestBody body);

}
