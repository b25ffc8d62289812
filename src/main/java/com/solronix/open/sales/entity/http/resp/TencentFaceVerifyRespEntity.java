/*
 * Bundles the values needed to start a face verification, from face id, order number and app id to
 * API version, nonce, user id, sign and licence. All are Strings returned unchanged.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Parameters for the face verification SDK.
 */
public class TencentFaceVerifyRespEntity {
    public String facetype;
    public String faceId;
    public String orderNo;
    public String appid;
    public String apiVersion;
    public String nonce;
    public String userId;
    /**
     * sign is only passed along as received; nothing here computes or checks it.
     */
    public String sign;
    public String licence;

    public String getFacetype() {
        return facetype;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppid() {
        return appid;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getNonce() {
        return nonce;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public String getLicence() {
        return licence;
    }
}
