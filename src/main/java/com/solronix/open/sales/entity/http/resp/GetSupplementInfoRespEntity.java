/*
 * Holds the supplementary-information status for a merchant: the pending step, a result code,
 * prefilled company and address text, picture fields and city data. The two codes are int fields;
 * everything else is text, and the setters store values with no checks.
 */
package com.solronix.open.sales.entity.http.resp;

public class GetSupplementInfoRespEntity {
    /**
     * 1:待补充门头照；，2：待补充营业状态；3：待补充法人（店主）手持营业执照照片；4.营业执照审核中，等待审核；5：营业执照驳回，需重试
     */
    public int state;
    /**
     * 经营地址
     */
    public String addresses;
    public String companyName;
    public String doorPictureIn;
    public String doorPictureOut;
    public String hintCont;
    /**
     * 默认：1 为成功；手机验证：2为：原商户；3为：服务商;
     */
    public int isSuccess;
    /**
     * 法人手持身份证照-有该标识才需要法人手持身份证照
     */
    public String peoplePicture;
    /**
     * 经营地址所在城市编号(定位的城市编号)
     */
    public String sellCityCode;
    /**
     * 经营地址所在城市名称(经营地址的城市，不是定位的城市名称)
     */
    public String sellCityName;
    /**
     * A separate field from addresses; the setters keep them independent, so updating one does not
     * change the other.
     */
    public String storeAddress;

    public String getAddresses() {
        return addresses;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDoorPictureIn() {
        return doorPictureIn;
    }

    public String getDoorPictureOut() {
        return doorPictureOut;
    }

    public String getHintCont() {
        return hintCont;
    }

    /**
     * Returns 0, the int default, when no value was set, which is outside the values listed in the
     * field comment.
     */
    public int getIsSuccess() {
        return isSuccess;
    }

    /**
     * Returns null when the response leaves the field out, which under the field's rule means no
     * such photo is asked for.
     */
    public String getPeoplePicture() {
        return peoplePicture;
    }

    public String getSellCityCode() {
        return sellCityCode;
    }

    public String getSellCityName() {
        return sellCityName;
    }

    /**
     * Returns 0, the int default, when no state was set; 0 is none of the listed codes, so it can
     * mark an unset state.
     */
    public int getState() {
        return state;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDoorPictureIn(String doorPictureIn) {
        this.doorPictureIn = doorPictureIn;
    }

    public void setDoorPictureOut(String doorPictureOut) {
        this.doorPictureOut = doorPictureOut;
    }

    public void setHintCont(String hintCont) {
        this.hintCont = hintCont;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setPeoplePicture(String peoplePicture) {
        this.peoplePicture = peoplePicture;
    }

    public void setSellCityCode(String sellCityCode) {
        this.sellCityCode = sellCityCode;
    }

    public void setSellCityName(String sellCityName) {
        this.sellCityName = sellCityName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }
}
