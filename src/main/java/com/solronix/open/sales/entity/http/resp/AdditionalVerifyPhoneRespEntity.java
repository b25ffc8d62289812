package com.solronix.open.sales.entity.http.resp;

/**
 * Answer to the phone check of the additional materials flow.
 */
public class AdditionalVerifyPhoneRespEntity {
    /**
     * Holds four values returned by the phone check, all as strings behind getters.
     */
    public String livingCheck;
    /**
     * limitSimilarity is text. Compare it after parsing, because a string comparison would rank
     * "9" above "80".
     */
    public String limitSimilarity;
    public String isShowSign;
    public String stopType;

    public String getLivingCheck() {
        return livingCheck;
    }

    public String getLimitSimilarity() {
        return limitSimilarity;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    public String getStopType() {
        return stopType;
    }
}
