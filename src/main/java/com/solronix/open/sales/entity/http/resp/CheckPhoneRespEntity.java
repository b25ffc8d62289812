/*
 * Holds the province, the operator code and name, the balance and the flow products for a queried
 * number. getList hands out the held list itself, not a copy.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * Operator information and products for a phone number (flow recharge).
 */
public class CheckPhoneRespEntity {
    public String prov;
    public String leftFee;
    public String isp;
    public String ispName;
    /**
     * Each entry is one PhoneInfoEntity product.
     */
    public List<PhoneInfoEntity> list;

    public String getProv() {
        return prov;
    }

    public String getLeftFee() {
        return leftFee;
    }

    public String getIsp() {
        return isp;
    }

    public String getIspName() {
        return ispName;
    }

    public List<PhoneInfoEntity> getList() {
        return list;
    }
}
