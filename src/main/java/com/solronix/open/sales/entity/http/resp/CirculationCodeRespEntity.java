package com.solronix.open.sales.entity.http.resp;

/**
 * Code of a number circulation order.
 */
public class CirculationCodeRespEntity {
    public String orderId;
    public String expireTime;

    public String getOrderId() {
        return orderId;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
