package com.solronix.open.sales.entity.http.resp;

/**
 * Audit state of a card record.
 */
public class MakeCardRecordGetAuditRespEntity {
    public String status;
    public String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
