/*
 * Holds a sign-up upload as twenty-eight string fields and makes them Parcelable for passing
 * between Android components. The constructor sets only the first twenty-three fields. userName,
 * companyName, idCard, shopAddress and shopSpecificAddress are filled later through setters, which
 * also update identity and image fields. writeToParcel writes all twenty-eight in declaration
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that order, so
 * values set by setters survive parcelling too.
 */
package com.solronix.open.sales.entity.http.req;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册资料上传请求, carried to the company sign-up screen as a Parcelable extra. Only the
 * fields below travel in the Parcel; userId, token and timestamp are made anew by super().
 */
public class SignUpUploadDataReqEntity extends HttpBaseReqEntity implements Parcelable {
    public String inviteCode;
    public String deviceCode;
    public String ali;
    public String weChat;
    public String signUpType;
    public String identityCardName;
    public String identityCard;
    public String identityCardAddress;
    public String cityCode;
    public String cityName;
    public String imgNo5;
    public String identifyPhotoFront;
    public String identifyPhotoReverse;
    public String identifyPhotoHand;
    public String imgNo4;
    public String devMac;
    public String period;
    public String identifyPhotoHead;
    public String altName;
    public String salesCode;
    public String altRelation;
    public String altPhone;
    public String storeName;
    /**
     * The five fields from userName to shopSpecificAddress are not constructor parameters. They
     * stay null until their setters are called, and null is what then goes through the Parcel.
     */
    public String userName;
    public String companyName;
    /**
     * 工商营业执照号
     */
    public String idCard;
    public String shopAddress;
    public String shopSpecificAddress;

    /**
     * Assigns twenty-three fields by position, ending with storeName; all are strings, so a
     * swapped pair compiles silently. The five later fields stay null here.
     */
    public SignUpUploadDataReqEntity(String inviteCode, String deviceCode, String ali, String weChat, String signUpType, String identityCardName, String identityCard, String identityCardAddress, String cityCode, String cityName, String imgNo5, String identifyPhotoFront, String identifyPhotoReverse, String identifyPhotoHand, String imgNo4, String devMac, String period, String identifyPhotoHead, String altName, String salesCode, String altRelation, String altPhone, String storeName) {
        this.inviteCode = inviteCode;
        this.deviceCode = deviceCode;
        this.ali = ali;
        this.weChat = weChat;
        this.signUpType = signUpType;
        this.identityCardName = identityCardName;
        this.identityCard = identityCard;
        this.identityCardAddress = identityCardAddress;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.imgNo5 = imgNo5;
        this.identifyPhotoFront = identifyPhotoFront;
        this.identifyPhotoReverse = identifyPhotoReverse;
        this.identifyPhotoHand = identifyPhotoHand;
        this.imgNo4 = imgNo4;
        this.devMac = devMac;
        this.period = period;
        this.identifyPhotoHead = identifyPhotoHead;
        this.altName = altName;
        this.salesCode = salesCode;
        this.altRelation = altRelation;
        this.altPhone = altPhone;
        this.storeName = storeName;
    }

    /**
     * Reads all twenty-eight fields in the exact order writeToParcel writes them: the
     * constructor's twenty-three first, then the five setter-only fields. Changing the order or
     * count on one side only shifts every later value into the wrong field.
     */
    protected SignUpUploadDataReqEntity(Parcel in) {
        inviteCode = in.readString();
        deviceCode = in.readString();
        ali = in.readString();
        weChat = in.readString();
        signUpType = in.readString();
        identityCardName = in.readString();
        identityCard = in.readString();
        identityCardAddress = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        imgNo5 = in.readString();
        identifyPhotoFront = in.readString();
        identifyPhotoReverse = in.readString();
        identifyPhotoHand = in.readString();
        imgNo4 = in.readString();
        devMac = in.readString();
        period = in.readString();
        identifyPhotoHead = in.readString();
        altName = in.readString();
        salesCode = in.readString();
        altRelation = in.readString();
        altPhone = in.readString();
        storeName = in.readString();
        userName = in.readString();
        companyName = in.readString();
        idCard = in.readString();
        shopAddress = in.readString();
        shopSpecificAddress = in.readString();
    }

    /**
     * deviceCode is the only field with a getter; the others are read through the public fields.
     */
    public String getDeviceCode() {
        return deviceCode;
    }

    /**
     * These setters overwrite values given to the constructor, so a later step's value replaces
     * the earlier one. For example, setIdentityCard after construction changes identityCard before
     * it is parcelled.
     */
    public void setIdentityCardName(String identityCardName) {
        this.identityCardName = identityCardName;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setIdentityCardAddress(String identityCardAddress) {
        this.identityCardAddress = identityCardAddress;
    }

    public void setImgNo5(String imgNo5) {
        this.imgNo5 = imgNo5;
    }

    public void setIdentifyPhotoFront(String identifyPhotoFront) {
        this.identifyPhotoFront = identifyPhotoFront;
    }

    public void setIdentifyPhotoReverse(String identifyPhotoReverse) {
        this.identifyPhotoReverse = identifyPhotoReverse;
    }

    public void setIdentifyPhotoHand(String identifyPhotoHand) {
        this.identifyPhotoHand = identifyPhotoHand;
    }

    public void setImgNo4(String imgNo4) {
        this.imgNo4 = imgNo4;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setIdentifyPhotoHead(String identifyPhotoHead) {
        this.identifyPhotoHead = identifyPhotoHead;
    }

    /**
     * Apart from direct field access, the next five setters are the only way to give these fields
     * a value.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public void setShopSpecificAddress(String shopSpecificAddress) {
        this.shopSpecificAddress = shopSpecificAddress;
    }

    /**
     * Used by the Parcelable mechanism to rebuild instances; it must be public static final and
     * named CREATOR.
     */
    public static final Creator<SignUpUploadDataReqEntity> CREATOR = new Creator<SignUpUploadDataReqEntity>() {
        @Override
        public SignUpUploadDataReqEntity createFromParcel(Parcel in) {
            return new SignUpUploadDataReqEntity(in);
        }

        @Override
        public SignUpUploadDataReqEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new SignUpUploadDataReqEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because only strings are written, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twenty-eight strings, inviteCode first and shopSpecificAddress last; a null field
        // is written as null and read back as null.
        dest.writeString(inviteCode);
        dest.writeString(deviceCode);
        dest.writeString(ali);
        dest.writeString(weChat);
        dest.writeString(signUpType);
        dest.writeString(identityCardName);
        dest.writeString(identityCard);
        dest.writeString(identityCardAddress);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(imgNo5);
        dest.writeString(identifyPhotoFront);
        dest.writeString(identifyPhotoReverse);
        dest.writeString(identifyPhotoHand);
        dest.writeString(imgNo4);
        dest.writeString(devMac);
        dest.writeString(period);
        dest.writeString(identifyPhotoHead);
        dest.writeString(altName);
        dest.writeString(salesCode);
        dest.writeString(altRelation);
        dest.writeString(altPhone);
        dest.writeString(storeName);
        // The five setter-only fields follow storeName here, matching their position in the Parcel
        // constructor.
        dest.writeString(userName);
        dest.writeString(companyName);
        dest.writeString(idCard);
        dest.writeString(shopAddress);
        dest.writeString(shopSpecificAddress);
    }
}
