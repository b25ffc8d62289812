/*
 * The phone lookup reply. It holds address, left fee, operator code and name, minimum fee and an
 * explanation as Strings, plus a list of RechargeMoneyEntity amounts and a list of
 * DiscountRuleEntity rules.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * Operator information, recharge amounts and discount rules for a phone number.
 */
public class VerifyPhoneRespEntity {
    public String address;
    public String leftFee;
    public String isp;
    public String ispName;
    /**
     * minFee is text, so parse it before comparing it with a chosen fee.
     */
    public String minFee;
    public String specialExplain;
    /**
     * RechargeMoneyEntity is equal by fee alone, so contains and indexOf on this list match any
     * option with the same fee.
     */
    public List<RechargeMoneyEntity> feeList;
    public List<DiscountRuleEntity> list;

    public String getAddress() {
        return address;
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

    public String getMinFee() {
        return minFee;
    }

    public String getSpecialExplain() {
        return specialExplain;
    }

    public List<RechargeMoneyEntity> getFeeList() {
        return feeList;
    }

    public List<DiscountRuleEntity> getList() {
        return list;
    }
}
