package com.solronix.open.sales.entity.http.resp;

/**
 * One row of the deposit detail list.
 */
public class DepositDetailListEntity {
    public String orderId;
    /**
     * In fen.
     */
    public String money;
    public String createTime;

    public String getOrderId() {
        return orderId;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
