/*
 * Holds one withdrawal row as seven strings set once by the constructor and read through getters;
 * there are no setters. Its names differ from WithdrawHistoryEntity: money instead of fee,
 * expenditureAccount, and orderNum alongside orderId. Code filling it must map fields by meaning,
 * not by name.
 */
package com.solronix.open.sales.entity.http;

/**
 * A withdrawal history row ready for display.
 */
public class WithdrawHistoryFormatEntity {
    public String time;
    public String orderNum;
    public String type;
    public String money;
    public String expenditureAccount;
    /**
     * 1：进行中  2：成功  3：失败
     */
    public String orderStatus;
    public String orderId;

    /**
     * Assigns by position; orderStatus is sixth and orderId last, and because all parameters are
     * strings a swap compiles silently.
     */
    public WithdrawHistoryFormatEntity(String time, String orderNum, String type, String money, String expenditureAccount, String orderStatus, String orderId) {
        this.time = time;
        this.orderNum = orderNum;
        this.type = type;
        this.money = money;
        this.expenditureAccount = expenditureAccount;
        this.orderStatus = orderStatus;
        this.orderId = orderId;
    }

    public String getTime() {
        return time;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getExpenditureAccount() {
        return expenditureAccount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderId() {
        return orderId;
    }
}
