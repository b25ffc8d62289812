package com.solronix.open.sales.entity.http.resp;

/**
 * Answer to the additional materials upload.
 */
public class AdditionalUploadDataRespEntity {
    /**
     * Holds four text values returned after the additional upload. They are exposed only through
     * getters, and nothing in this class sets them.
     */
    public String cityName;
    public String phoneLevel;
    public String createTime;
    public String phone;

    public String getCityName() {
        return cityName;
    }

    public String getPhoneLevel() {
        return phoneLevel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhone() {
        return phone;
    }
}
