/*
 * Holds one job number row, with every field as a string and getters only.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * One job number (sub account). Amounts are in fen.
 */
public class JobNumbersEntity {
    public String userName;
    public String cityName;
    public String createTime;
    public String phone;
    /**
     * "1" 主账号
     */
    public String mainAccount;
    public String account;
    /**
     * account and deductionFee are amounts in fen held as text. For example, "2500" is 25.00.
     */
    public String deductionFee;

    public String getUserName() {
        return userName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the raw text. Any check against "1" is left to the caller.
     */
    public String getMainAccount() {
        return mainAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getDeductionFee() {
        return deductionFee;
    }
}
