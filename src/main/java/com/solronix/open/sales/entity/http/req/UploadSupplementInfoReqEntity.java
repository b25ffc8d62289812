/*
 * Holds supplementary merchant details: the type, the company, the city code and name, two address
 * strings and three picture fields. Each value is a string stored by its setter with no checks.
 * There are no getters, so values are read through the public fields.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 商户信息补充请求. The implicit super() fills userId, token and timestamp from the current user.
 */
public class UploadSupplementInfoReqEntity extends HttpBaseReqEntity {
    public String merchantType;
    public String companyName;
    /**
     * cityCode and cityName are set separately, and nothing here keeps them consistent with each
     * other.
     */
    public String cityCode;
    public String cityName;
    public String addresses;
    public String storeAddress;
    public String doorPictureOut;
    public String doorPictureIn;
    public String peoplePicture;

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setDoorPictureOut(String doorPictureOut) {
        this.doorPictureOut = doorPictureOut;
    }

    public void setDoorPictureIn(String doorPictureIn) {
        this.doorPictureIn = doorPictureIn;
    }

    public void setPeoplePicture(String peoplePicture) {
        this.peoplePicture = peoplePicture;
    }
}
