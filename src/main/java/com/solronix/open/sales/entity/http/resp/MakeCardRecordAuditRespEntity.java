package com.solronix.open.sales.entity.http.resp;

/**
 * Answer to a card record audit submission.
 */
public class MakeCardRecordAuditRespEntity {
    public String sysOrderId;

    public String getSysOrderId() {
        return sysOrderId;
    }
}
