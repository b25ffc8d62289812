package com.solronix.open.sales.entity.http.resp;

/**
 * IMSI and operator data for writing a card.
 */
public class GetImsiRespEntity {
    public String imsi;
    public String smsp;
    public String iccid;

    public String getImsi() {
        return imsi;
    }

    public String getSmsp() {
        return smsp;
    }

    public String getIccid() {
        return iccid;
    }
}
