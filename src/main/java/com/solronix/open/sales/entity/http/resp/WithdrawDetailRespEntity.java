/*
 * Withdrawal details held as Strings: type, target account type, short name, status, fee, error
 * message, audit time and creation time, each returned unchanged.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * One withdrawal in detail. fee is in fen.
 */
public class WithdrawDetailRespEntity {
    public String type;
    public String toAccountType;
    public String shortName;
    public String orderStatus;
    public String fee;
    public String errMsg;
    public String auditTime;
    /**
     * The field is spelled creatTime and its getter getCreatTime, so keep that spelling when
     * reading it.
     */
    public String creatTime;

    public String getType() {
        return type;
    }

    public String getToAccountType() {
        return toAccountType;
    }

    public String getShortName() {
        return shortName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getFee() {
        return fee;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getCreatTime() {
        return creatTime;
    }
}
