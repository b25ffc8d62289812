package com.solronix.open.sales.entity.http.resp;

/**
 * Order for buying a package; sign is the order string handed to the Alipay SDK.
 */
public class PayForModelRespEntity {
    public String orderId;
    public String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getSign() {
        return sign;
    }
}
