/*
 * Holds a merchant's supplementary details as twenty-one string fields, each with a getter and a
 * setter. It has only the implicit no-argument constructor, no validation and no logic linking the
 * fields. It implements no interface, so unlike its Parcelable neighbours it is neither Parcelable
 * nor Serializable.
 */
package com.solronix.open.sales.entity.http.resp;

public class MerchantAdditionalInfoRespEntity {
    /**
     * address, shopAddress and shopSpecificAddress are independent fields; nothing here derives
     * one from another, so callers must set each one they need.
     */
    public String address;
    public String businessLicence;
    /**
     * cityCode and cityName are set separately and never checked against each other, so they can
     * disagree.
     */
    public String cityCode;
    public String cityName;
    public String companyName;
    /**
     * The picture and photo fields hold strings, not image data, and this class never loads or
     * checks them.
     */
    public String doorPictureLeft;
    public String doorPictureRight;
    public String handPicture;
    public String identifyPhotoFront;
    public String identifyPhotoHand;
    public String identifyPhotoReverse;
    /**
     * The identity card number, name and address are plain strings with no format check. Every
     * field here may be null.
     */
    public String identityCard;
    public String identityCardAddress;
    public String identityCardName;
    /**
     * merchantType is a free string; no set of allowed values is enforced here.
     */
    public String merchantType;
    public String orderId;
    public String remark;
    public String shopAddress;
    public String shopSpecificAddress;
    public String signPicture;
    public String userName;

    /**
     * Each getter returns the field as stored. The fields are also public, so a direct write to a
     * field is seen by its getter too.
     */
    public String getAddress() {
        return address;
    }

    public String getBusinessLicence() {
        return businessLicence;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDoorPictureLeft() {
        return doorPictureLeft;
    }

    public String getDoorPictureRight() {
        return doorPictureRight;
    }

    public String getHandPicture() {
        return handPicture;
    }

    public String getIdentifyPhotoFront() {
        return identifyPhotoFront;
    }

    public String getIdentifyPhotoHand() {
        return identifyPhotoHand;
    }

    public String getIdentifyPhotoReverse() {
        return identifyPhotoReverse;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getIdentityCardAddress() {
        return identityCardAddress;
    }

    public String getIdentityCardName() {
        return identityCardName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRemark() {
        return remark;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopSpecificAddress() {
        return shopSpecificAddress;
    }

    public String getSignPicture() {
        return signPicture;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters assign without validation or trimming, and passing null clears the value.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessLicence(String businessLicence) {
        this.businessLicence = businessLicence;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDoorPictureLeft(String doorPictureLeft) {
        this.doorPictureLeft = doorPictureLeft;
    }

    public void setDoorPictureRight(String doorPictureRight) {
        this.doorPictureRight = doorPictureRight;
    }

    public void setHandPicture(String handPicture) {
        this.handPicture = handPicture;
    }

    public void setIdentifyPhotoFront(String identifyPhotoFront) {
        this.identifyPhotoFront = identifyPhotoFront;
    }

    public void setIdentifyPhotoHand(String identifyPhotoHand) {
        this.identifyPhotoHand = identifyPhotoHand;
    }

    public void setIdentifyPhotoReverse(String identifyPhotoReverse) {
        this.identifyPhotoReverse = identifyPhotoReverse;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setIdentityCardAddress(String identityCardAddress) {
        this.identityCardAddress = identityCardAddress;
    }

    public void setIdentityCardName(String identityCardName) {
        this.identityCardName = identityCardName;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public void setShopSpecificAddress(String shopSpecificAddress) {
        this.shopSpecificAddress = shopSpecificAddress;
    }

    public void setSignPicture(String signPicture) {
        this.signPicture = signPicture;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
