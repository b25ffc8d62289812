/*
 * Six String fields returned unchanged; the class only carries them and neither builds nor checks
 * the sign.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * WeChat order, in the names of the WeChat PayReq.
 */
public class WeChatPayRespEntity {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    /**
     * timestamp stays text, exactly as received.
     */
    public String timestamp;
    public String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
