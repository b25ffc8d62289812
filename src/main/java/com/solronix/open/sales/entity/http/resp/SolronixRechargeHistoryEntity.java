/*
 * One order row as public String fields, returned unchanged by the getters. payMoney and faceFee
 * are separate fields, and nothing here derives one from the other.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * One phone recharge order. Amounts are in fen.
 */
public class SolronixRechargeHistoryEntity {
    public String orderId;
    public String createTime;
    public String phone;
    public String payMoney;
    public String faceFee;
    /**
     * 1：线下结算（开卡）；2：微信；3：支付宝
     */
    public String payType;
    /**
     * state and payType are plain text, not enums, so compare them as Strings against the expected
     * values.
     */
    public String state;
    public String specialExplain;

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getFaceFee() {
        return faceFee;
    }

    public String getPayType() {
        return payType;
    }

    public String getState() {
        return state;
    }

    public String getSpecialExplain() {
        return specialExplain;
    }
}
