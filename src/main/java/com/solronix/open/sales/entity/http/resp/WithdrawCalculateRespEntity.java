/*
 * getMoney is a field name, which is why its getter is getGetMoney; countStr is also kept as text.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Amount received for a withdrawal.
 */
public class WithdrawCalculateRespEntity {
    public String getMoney;
    public String countStr;

    public String getGetMoney() {
        return getMoney;
    }

    public String getCountStr() {
        return countStr;
    }
}
