package com.solronix.open.sales.entity.http.resp;

/**
 * Audit result of a card making order: "0" in audit.
 */
public class MakeCardGetAuditRespEntity {
    public String result;
    public String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
