/*
 * Carries a merchant identity completion request. It holds the ID card number, name, address and
 * period; the shop address and detailed address; the region; the operation type; and four photo
 * values for the head, front, back and hand-held pictures. Every value is a String, set through
 * one twelve-argument constructor or individual setters, with no validation. The base no-arg
 * constructor adds the app ID, package and timestamp, plus the user ID and token when a current
 * user exists.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 完成商户实名认证请求封装
 */
public class CompleteMerchantInfoReqEntity extends HttpBaseReqEntity {
    /**
     * 身份证号
     */
    public String identityCard;
    /**
     * 身份证姓名
     */
    public String identityCardName;
    /**
     * 身份证地址
     */
    public String identityCardAddress;
    /**
     * 商铺地址
     */
    public String shopAddress;
    /**
     * 商铺详细地址
     */
    public String shopSpecificAddress;
    /**
     * 所在区域
     */
    public String userRegion;
    /**
     * 投放方式
     */
    public String operationType;
    /**
     * 身份证头像
     */
    public String identifyPhotoHead;
    /**
     * 身份证正面
     */
    public String identifyPhotoFront;
    /**
     * 身份证反面
     */
    public String identifyPhotoReverse;
    /**
     * 手持身份证
     */
    public String identifyPhotoHand;

    /**
     * 证件期限
     */
    public String period;

    /**
     * Arguments are positional and all Strings. period comes fourth, right after the card address,
     * even though it is assigned last. Callers must follow this argument order rather than the
     * field order, because swapping any two arguments compiles without error.
     */
    public CompleteMerchantInfoReqEntity(String identityCard, String identityCardName, String identityCardAddress, String period, String shopAddress, String shopSpecificAddress, String userRegion, String operationType, String identifyPhotoHead, String identifyPhotoFront, String identifyPhotoReverse, String identifyPhotoHand) {
        this.identityCard = identityCard;
        this.identityCardName = identityCardName;
        this.identityCardAddress = identityCardAddress;
        this.shopAddress = shopAddress;
        this.shopSpecificAddress = shopSpecificAddress;
        // userRegion and operationType are passed through as free text, and no set of allowed
        // values is enforced here.
        this.userRegion = userRegion;
        this.operationType = operationType;
        // The four photo fields hold whatever string the caller supplies. This class does not
        // encode, load or size-check images.
        this.identifyPhotoHead = identifyPhotoHead;
        this.identifyPhotoFront = identifyPhotoFront;
        this.identifyPhotoReverse = identifyPhotoReverse;
        this.identifyPhotoHand = identifyPhotoHand;
        this.period = period;
    }

    /**
     * Getters return the stored values unchanged, so a null constructor argument comes back as
     * null.
     */
    public String getIdentifyPhotoFront() {
        return identifyPhotoFront;
    }

    public String getIdentifyPhotoHand() {
        return identifyPhotoHand;
    }

    public String getIdentifyPhotoHead() {
        return identifyPhotoHead;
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

    public String getOperationType() {
        return operationType;
    }

    public String getPeriod() {
        return period;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopSpecificAddress() {
        return shopSpecificAddress;
    }

    public String getUserRegion() {
        return userRegion;
    }

    /**
     * Each setter overwrites one field and leaves the token and timestamp built at construction
     * unchanged.
     */
    public void setIdentifyPhotoFront(String identifyPhotoFront) {
        this.identifyPhotoFront = identifyPhotoFront;
    }

    public void setIdentifyPhotoHand(String identifyPhotoHand) {
        this.identifyPhotoHand = identifyPhotoHand;
    }

    public void setIdentifyPhotoHead(String identifyPhotoHead) {
        this.identifyPhotoHead = identifyPhotoHead;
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

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public void setShopSpecificAddress(String shopSpecificAddress) {
        this.shopSpecificAddress = shopSpecificAddress;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }
}
