package com.solronix.open.sales.entity.http.resp;

/**
 * Answer to the transfer audit request.
 */
public class TransferUserAheadAuditRespEntity {
    public String sysOrderId;

    public String getSysOrderId() {
        return sysOrderId;
    }
}
