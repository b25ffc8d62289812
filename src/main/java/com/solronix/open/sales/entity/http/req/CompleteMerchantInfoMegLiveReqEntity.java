/*
 * Carries the result of a live face check for merchant identity verification: similarity, the
 * matched photo, result type, error text, the check's order ID and the face ID. All are strings
 * passed straight through, and the base class adds user, time and token.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 完成实名认证活体检测请求封装
 */
public class CompleteMerchantInfoMegLiveReqEntity extends HttpBaseReqEntity {
    /**
     * 相似度
     */
    public String similarity;
    /**
     * 人脸识别通过的头像
     */
    public String identifyPhoto;
    /**
     * 识别结果类型
     */
    public String result;
    /**
     * 算法返回的错误信息
     */
    public String errorMsg;

    /**
     * 用户检测唯一标识
     */
    public String tencentOrderId;
    /**
     * 人脸识别faceId
     */
    public String faceId;

    /**
     * Takes six String arguments in a fixed order. similarity is kept as text and is not parsed or
     * range-checked. The base no-arg constructor runs first and fills the token from the current
     * user.
     */
    public CompleteMerchantInfoMegLiveReqEntity(String similarity, String identifyPhoto, String result, String errorMsg, String tencentOrderId, String faceId) {
        this.similarity = similarity;
        this.identifyPhoto = identifyPhoto;
        this.result = result;
        this.errorMsg = errorMsg;
        this.tencentOrderId = tencentOrderId;
        this.faceId = faceId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getIdentifyPhoto() {
        return identifyPhoto;
    }

    public String getResult() {
        return result;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getTencentOrderId() {
        return tencentOrderId;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setIdentifyPhoto(String identifyPhoto) {
        this.identifyPhoto = identifyPhoto;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setTencentOrderId(String tencentOrderId) {
        this.tencentOrderId = tencentOrderId;
    }
}
