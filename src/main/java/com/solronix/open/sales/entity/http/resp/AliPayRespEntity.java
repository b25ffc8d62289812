package com.solronix.open.sales.entity.http.resp;

/**
 * Alipay order: sign is the order string handed to the Alipay SDK.
 */
public class AliPayRespEntity {
    public String sign;

    public String getSign() {
        return sign;
    }
}
