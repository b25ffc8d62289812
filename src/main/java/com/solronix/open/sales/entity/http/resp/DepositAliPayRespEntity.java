package com.solronix.open.sales.entity.http.resp;

/**
 * Alipay order for a deposit; sign is the order string handed to the Alipay SDK.
 */
public class DepositAliPayRespEntity {
    public String orderId;
    public String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getSign() {
        return sign;
    }
}
