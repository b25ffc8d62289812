/*
 * Holds five display-ready strings for one recharge history row: time, order id, fee, status and
 * type. There are no setters and no empty constructor, so all values are set once by the
 * constructor and only read afterwards through getters.
 */
package com.solronix.open.sales.entity.http;

/**
 * A recharge history row ready for display (createTime already formatted).
 */
public class RechargeHistoryFormatEntity {
    public String createTime;
    public String sysOrderId;
    public String rechFee;
    public String orderStatus;
    public String type;

    public RechargeHistoryFormatEntity(String createTime, String sysOrderId, String rechFee, String orderStatus, String type) {
        this.createTime = createTime;
        this.sysOrderId = sysOrderId;
        this.rechFee = rechFee;
        this.orderStatus = orderStatus;
        this.type = type;
    }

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
