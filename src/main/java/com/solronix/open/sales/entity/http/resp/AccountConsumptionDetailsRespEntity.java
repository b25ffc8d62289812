/*
 * Holds one consumption record as text. It has getters and no setters.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * One account consumption record. fee is in fen.
 */
public class AccountConsumptionDetailsRespEntity {
    /**
     * "0"/"1"/"2"
     */
    public String type;
    public String createTime;
    public String sysOrderId;
    /**
     * fee is a string, so it must be parsed before any arithmetic. For example, "150" fen is 1.50
     * yuan.
     */
    public String fee;
    public String phone;
    public String note;

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getFee() {
        return fee;
    }

    public String getPhone() {
        return phone;
    }

    public String getNote() {
        return note;
    }
}
