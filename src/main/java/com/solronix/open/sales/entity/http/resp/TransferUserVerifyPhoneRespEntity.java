/*
 * Holds the living check, similarity limit and show sign flag from the transfer phone check, all
 * as Strings returned as stored.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Result of the phone check of a transfer.
 */
public class TransferUserVerifyPhoneRespEntity {
    public String livingCheck;
    public String limitSimilarity;
    public String isShowSign;

    public String getLivingCheck() {
        return livingCheck;
    }

    public String getLimitSimilarity() {
        return limitSimilarity;
    }

    public String getIsShowSign() {
        return isShowSign;
    }
}
