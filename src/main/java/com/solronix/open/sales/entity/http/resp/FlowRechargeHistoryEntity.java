/*
 * Holds one row of recharge history. All values, including the payType and state codes, are
 * strings, and the class has getters only.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * One flow recharge order. createTime is epoch millis as text, price in fen.
 */
public class FlowRechargeHistoryEntity {
    public String id;
    /**
     * createTime must go through Long.parseLong before it can be formatted as a date.
     */
    public String createTime;
    public String orderId;
    public String phone;
    /**
     * price is a string in fen. For example, "1000" is 10.00 yuan.
     */
    public String price;
    /**
     * 1 账户，2 微信，3 支付宝
     */
    public String payType;
    /**
     * 1..6
     */
    public String state;
    public String proNum;
    public String proUnit;

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice() {
        return price;
    }

    public String getPayType() {
        return payType;
    }

    public String getState() {
        return state;
    }

    public String getProNum() {
        return proNum;
    }

    public String getProUnit() {
        return proUnit;
    }
}
