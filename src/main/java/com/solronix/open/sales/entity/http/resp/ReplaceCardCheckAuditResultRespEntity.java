/*
 * Pairs an order status with a reason text, both returned as stored.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Audit result of a card replacement.
 */
public class ReplaceCardCheckAuditResultRespEntity {
    public String orderStatus;
    public String reason;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getReason() {
        return reason;
    }
}
