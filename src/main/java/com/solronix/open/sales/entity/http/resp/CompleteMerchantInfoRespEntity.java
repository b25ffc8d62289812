/*
 * Holds the review flag and order number from a supplementary-data submission. isAudit is text, so
 * a not-zero test must compare against the string "0", not a number.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * 当补充资料认证结果待复核时，该接口会返回orderId（订单号）和isAudit（不等于0时表示需要复核）
 */
public class CompleteMerchantInfoRespEntity {
    /**
     * 不等于0时表示需要复核
     */
    public String isAudit;
    public String orderId;

    public String getIsAudit() {
        return isAudit;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
