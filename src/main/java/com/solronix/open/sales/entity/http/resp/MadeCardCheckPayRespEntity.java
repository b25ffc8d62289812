package com.solronix.open.sales.entity.http.resp;

/**
 * Payment state of a card making order.
 */
public class MadeCardCheckPayRespEntity {
    public String status;
    public String desc;

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
