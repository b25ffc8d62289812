/*
 * One recharge row with time, order id, fee, status and type, all kept as Strings and returned as
 * stored.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * One recharge as returned by the server.
 */
public class RechargeHistoryEntity {
    public String createTime;
    public String sysOrderId;
    /**
     * rechFee is text, so convert it before adding or comparing amounts.
     */
    public String rechFee;
    public String orderStatus;
    public String type;

    public String getCreateTime() {
        return createTime;
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getRechFee() {
        return rechFee;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getType() {
        return type;
    }
}
