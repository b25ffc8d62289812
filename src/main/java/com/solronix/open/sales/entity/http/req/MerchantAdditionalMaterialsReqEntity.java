/*
 * Carries one merchant supplementary materials request as seventeen strings on top of
 * HttpBaseReqEntity, all set at once by a single constructor. There are no setters or getters, so
 * the values are fixed by the constructor call and read from the public fields.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 商户补充资料请求. The implicit super() fills userId, token and timestamp from the current user.
 */
public class MerchantAdditionalMaterialsReqEntity extends HttpBaseReqEntity {
    /**
     * opTime is a string like every other field, so its format is whatever the caller passes.
     */
    public String opTime;
    public String merchantType;
    public String companyName;
    public String userName;
    public String address;
    public String signPicture;
    public String doorPictureLeft;
    public String doorPictureRight;
    public String handPicture;
    public String businessLicence;
    public String cityCode;
    public String cityName;
    public String shopAddress;
    public String shopSpecificAddress;
    public String identifyPhotoFront;
    public String identifyPhotoReverse;
    public String identifyPhotoHand;

    /**
     * The arguments in the order MerchantAdditionalMaterialsRepository passes them, under the
     * names the merchant's stored form comes back with (merchantFill/getInfo).
     */
    public MerchantAdditionalMaterialsReqEntity(String opTime, String merchantType, String companyName, String userName, String address, String signPicture, String doorPictureLeft, String doorPictureRight, String handPicture, String businessLicence, String cityCode, String cityName, String shopAddress, String shopSpecificAddress, String identifyPhotoFront, String identifyPhotoReverse, String identifyPhotoHand) {
        // Copies all seventeen arguments by position. Every parameter is a String, so passing two
        // in the wrong order still compiles and silently stores them under the wrong names, for
        // example cityCode and cityName swapped.
        this.opTime = opTime;
        this.merchantType = merchantType;
        this.companyName = companyName;
        this.userName = userName;
        this.address = address;
        this.signPicture = signPicture;
        this.doorPictureLeft = doorPictureLeft;
        this.doorPictureRight = doorPictureRight;
        this.handPicture = handPicture;
        this.businessLicence = businessLicence;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.shopAddress = shopAddress;
        this.shopSpecificAddress = shopSpecificAddress;
        this.identifyPhotoFront = identifyPhotoFront;
        this.identifyPhotoReverse = identifyPhotoReverse;
        this.identifyPhotoHand = identifyPhotoHand;
    }
}
