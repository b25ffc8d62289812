/*
 * One donation row as text fields: order id, time, value, phone, info and result, each returned
 * unchanged by its getter.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * One recharge donation. value is in fen.
 */
public class RechargeDonateEntity {
    public String orderId;
    public String createTime;
    /**
     * The value is held as text, so parse it before doing arithmetic.
     */
    public String value;
    public String phone;
    public String info;
    public String result;

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getValue() {
        return value;
    }

    public String getPhone() {
        return phone;
    }

    public String getInfo() {
        return info;
    }

    public String getResult() {
        return result;
    }
}
