package com.solronix.open.sales.entity.http.req;

/**
 * 商户补充资料请求. The implicit super() fills userId, token and timestamp from the current user.
 */
public class MerchantAdditionalMaterialsReqEntity extends HttpBaseReqEntity {
    public String opTime;
    public String merchantType;
    public String storeName;
    public String companyName;
    public String businessLicence;
    public String signPicture;
    public String doorPictureLeft;
    public String doorPictureRight;
    public String handPicture;
    public String userName;
    public String cityName;
    public String address;
    public String mcc;
    public String shopAddress;
    public String identifyPhotoFront;
    public String identifyPhotoReverse;
    public String identifyPhotoHand;

    public MerchantAdditionalMaterialsReqEntity(String opTime, String merchantType, String storeName, String companyName, String businessLicence, String signPicture, String doorPictureLeft, String doorPictureRight, String handPicture, String userName, String cityName, String address, String mcc, String shopAddress, String identifyPhotoFront, String identifyPhotoReverse, String identifyPhotoHand) {
        this.opTime = opTime;
        this.merchantType = merchantType;
        this.storeName = storeName;
        this.companyName = companyName;
        this.businessLicence = businessLicence;
        this.signPicture = signPicture;
        this.doorPictureLeft = doorPictureLeft;
        this.doorPictureRight = doorPictureRight;
        this.handPicture = handPicture;
        this.userName = userName;
        this.cityName = cityName;
        this.address = address;
        this.mcc = mcc;
        this.shopAddress = shopAddress;
        this.identifyPhotoFront = identifyPhotoFront;
        this.identifyPhotoReverse = identifyPhotoReverse;
        this.identifyPhotoHand = identifyPhotoHand;
    }
}
