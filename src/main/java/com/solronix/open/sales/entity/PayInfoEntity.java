package com.solronix.open.sales.entity;

/**
 * One payment channel of the user (login payTypeList, stored as JSON in the user table).
 */
public class PayInfoEntity {
    /**
     * 收款账号
     */
    public String payId;
    /**
     * 收款人姓名
     */
    public String payName;
    /**
     * 渠道类型："2" 微信，"3" 支付宝
     */
    public String payType;

    public String getPayId() {
        return payId;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
