/*
 * The phone check reply: flag and msg give the outcome, alongside a living check, a similarity
 * limit and two show flags. Every field is a String that its getter returns unchanged.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Result of the phone check of a card replacement.
 */
public class ReplaceCardVerifyPhoneRespEntity {
    public String flag;
    public String msg;
    public String livingCheck;
    /**
     * limitSimilarity is text, so parse it before comparing it with a score.
     */
    public String limitSimilarity;
    public String isShowSign;
    public String isShowAccept;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getLivingCheck() {
        return livingCheck;
    }

    public String getLimitSimilarity() {
        return limitSimilarity;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    public String getIsShowAccept() {
        return isShowAccept;
    }
}
