/*
 * Holds one offered number with its titles, fee, city and fee details, all as strings with getters
 * only.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * A number of a number segment offered for circulation.
 */
public class NumbersSegmentEntity {
    /**
     * phoneNum, whiteNum and codePhone are separate strings, and nothing here ties one to another.
     */
    public String phoneNum;
    public String phoneTitle;
    public String whiteNum;
    public String packTitle;
    public String faceFee;
    public String codePhone;
    public String cityName;
    public String feeDetail;

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPhoneTitle() {
        return phoneTitle;
    }

    public String getWhiteNum() {
        return whiteNum;
    }

    public String getPackTitle() {
        return packTitle;
    }

    public String getFaceFee() {
        // faceFee stays text, so parse it before any arithmetic.
        return faceFee;
    }

    public String getCodePhone() {
        return codePhone;
    }

    public String getCityName() {
        return cityName;
    }

    public String getFeeDetail() {
        return feeDetail;
    }
}
