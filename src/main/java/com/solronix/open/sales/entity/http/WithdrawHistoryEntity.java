/*
 * Holds one withdrawal record as six strings exposed only through getters, so values arrive by
 * assignment to the public fields. Fee and time stay raw text here and are not parsed.
 */
package com.solronix.open.sales.entity.http;

/**
 * One withdrawal as returned by the server. fee is in fen.
 */
public class WithdrawHistoryEntity {
    public String orderId;
    /**
     * yyyy-MM-dd...
     */
    public String time;
    public String shortName;
    public String fee;
    public String takeName;
    public String orderStatus;

    public String getOrderId() {
        return orderId;
    }

    public String getTime() {
        return time;
    }

    public String getShortName() {
        return shortName;
    }

    public String getFee() {
        return fee;
    }

    public String getTakeName() {
        return takeName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
