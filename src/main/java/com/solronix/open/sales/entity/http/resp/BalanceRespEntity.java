/*
 * Holds the balance as text. It has a setter as well as a getter.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Account balance in fen.
 */
public class BalanceRespEntity {
    public String leftFee;

    public String getLeftFee() {
        return leftFee;
    }

    public void setLeftFee(String leftFee) {
        this.leftFee = leftFee;
    }
}
