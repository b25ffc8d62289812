package com.solronix.open.sales.entity.http.resp;

/**
 * Audit result of the completed merchant information: "0" in audit, "1" passed, "2" refused.
 */
public class GetCompleteInfoAuditResultEntity {
    public String result;
    public String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
