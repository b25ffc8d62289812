/*
 * Returns the order id, phone and creation time of the upload reply, all kept as text in public
 * fields.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Answer to the card replacement data upload.
 */
public class ReplaceCardUploadDataRespEntity {
    public String orderId;
    public String phone;
    public String createTime;

    public String getOrderId() {
        return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreateTime() {
        return createTime;
    }
}
