/*
 * Holds thirty-two String fields of an order, including identity card data, image names, money
 * amounts, similarity values and flags, and implements Parcelable to carry them between screens.
 * The Parcel constructor reads and writeToParcel writes the fields in one fixed order, and CREATOR
 * rebuilds instances through that constructor. Codes such as cardType and bizType are compared as
 * text.
 */
package com.solronix.open.sales.entity.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开卡订单 sent by a web page and carried into the card selling screens. Amounts are in fen.
 */
public class WebOpenCardDataEntity implements Parcelable {
    /**
     * sysOrderId is the first value written and read, so it anchors the parcel order.
     */
    public String sysOrderId;
    public String orderStatusCode;
    public String createTime;
    public String phoneNumber;
    public String cityName;
    /**
     * "2" 联通
     */
    public String cardType;
    /**
     * "4"/"5" 卡激活，"7" OpenYMCardActivity 的流程
     */
    public String bizType;
    public String scopeId;
    public String idCardName;
    /**
     * The identity card fields travel in the parcel with the rest of the order, so whatever
     * receives the object also receives them.
     */
    public String idCardNo;
    public String idCardAddress;
    public String period;
    /**
     * The image fields are Strings, so the parcel carries only their text and no image data.
     */
    public String positiveImage;
    public String backImage;
    public String holdImage;
    /**
     * livingCheck, limitSimilarity and similarity are all text, so parse both similarity values
     * before comparing them.
     */
    public String livingCheck;
    public String packageTitle;
    public String auditOrPay;
    public String oldPayType;
    public String belongType;
    /**
     * 是否需要老带新签约：1-需要，0-不需要
     */
    public String isShowSign;
    /**
     * 是否需要老带新上传：1-需要，0-不需要
     */
    public String isShowAccept;
    /**
     * The money amounts are separate text fields; nothing in this class derives one from another.
     */
    public String totalMoney;
    public String prestoreMoney;
    public String giveMoney;
    public String deductMoney;
    public String actualMoney;
    public String cardMoney;
    public String limitSimilarity;
    public String similarity;
    public String numberLevel;
    public String privilegeType;

    /**
     * Creates an empty order with every field null.
     */
    public WebOpenCardDataEntity() {
    }

    /**
     * Reads the thirty-two strings in the exact order writeToParcel writes them. If a field is
     * moved, added or dropped in only one of the two places, every later value lands in the wrong
     * field.
     */
    protected WebOpenCardDataEntity(Parcel in) {
        sysOrderId = in.readString();
        orderStatusCode = in.readString();
        createTime = in.readString();
        phoneNumber = in.readString();
        cityName = in.readString();
        cardType = in.readString();
        bizType = in.readString();
        scopeId = in.readString();
        idCardName = in.readString();
        idCardNo = in.readString();
        idCardAddress = in.readString();
        period = in.readString();
        positiveImage = in.readString();
        backImage = in.readString();
        holdImage = in.readString();
        livingCheck = in.readString();
        packageTitle = in.readString();
        auditOrPay = in.readString();
        oldPayType = in.readString();
        belongType = in.readString();
        // isShowSign and isShowAccept are the twenty-first and twenty-second strings, matching
        // their places in writeToParcel.
        isShowSign = in.readString();
        isShowAccept = in.readString();
        totalMoney = in.readString();
        prestoreMoney = in.readString();
        giveMoney = in.readString();
        deductMoney = in.readString();
        actualMoney = in.readString();
        cardMoney = in.readString();
        limitSimilarity = in.readString();
        similarity = in.readString();
        numberLevel = in.readString();
        privilegeType = in.readString();
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getOrderStatusCode() {
        return orderStatusCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getScopeId() {
        return scopeId;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIdCardAddress() {
        return idCardAddress;
    }

    public String getPeriod() {
        return period;
    }

    public String getPositiveImage() {
        return positiveImage;
    }

    public String getBackImage() {
        return backImage;
    }

    public String getHoldImage() {
        return holdImage;
    }

    public String getLivingCheck() {
        return livingCheck;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getAuditOrPay() {
        return auditOrPay;
    }

    public String getOldPayType() {
        return oldPayType;
    }

    public String getBelongType() {
        return belongType;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    public String getIsShowAccept() {
        return isShowAccept;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getPrestoreMoney() {
        return prestoreMoney;
    }

    public String getGiveMoney() {
        return giveMoney;
    }

    public String getDeductMoney() {
        return deductMoney;
    }

    public String getActualMoney() {
        return actualMoney;
    }

    public String getCardMoney() {
        return cardMoney;
    }

    public String getLimitSimilarity() {
        return limitSimilarity;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getNumberLevel() {
        return numberLevel;
    }

    public String getPrivilegeType() {
        return privilegeType;
    }

    /**
     * Android looks this field up by name to rebuild the object. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<WebOpenCardDataEntity> CREATOR = new Creator<WebOpenCardDataEntity>() {
        @Override
        public WebOpenCardDataEntity createFromParcel(Parcel in) {
            return new WebOpenCardDataEntity(in);
        }

        @Override
        public WebOpenCardDataEntity[] newArray(int size) {
            return new WebOpenCardDataEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null. Keep this order identical
        // to the constructor's reads.
        dest.writeString(sysOrderId);
        dest.writeString(orderStatusCode);
        dest.writeString(createTime);
        dest.writeString(phoneNumber);
        dest.writeString(cityName);
        dest.writeString(cardType);
        dest.writeString(bizType);
        dest.writeString(scopeId);
        dest.writeString(idCardName);
        dest.writeString(idCardNo);
        dest.writeString(idCardAddress);
        dest.writeString(period);
        dest.writeString(positiveImage);
        dest.writeString(backImage);
        dest.writeString(holdImage);
        dest.writeString(livingCheck);
        dest.writeString(packageTitle);
        dest.writeString(auditOrPay);
        dest.writeString(oldPayType);
        dest.writeString(belongType);
        dest.writeString(isShowSign);
        dest.writeString(isShowAccept);
        dest.writeString(totalMoney);
        dest.writeString(prestoreMoney);
        dest.writeString(giveMoney);
        dest.writeString(deductMoney);
        dest.writeString(actualMoney);
        dest.writeString(cardMoney);
        dest.writeString(limitSimilarity);
        dest.writeString(similarity);
        dest.writeString(numberLevel);
        // privilegeType is written last, matching the last read in the constructor, so a new field
        // must be added at the end of both.
        dest.writeString(privilegeType);
    }
}
