/*
 * Holds the order state with its reason and remark, all as text behind getters. orderStatus is a
 * string code, not a number.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * State of an order.
 */
public class OrderSearchRespEntity {
    public String orderStatus;
    public String reason;
    public String remark;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }
}
