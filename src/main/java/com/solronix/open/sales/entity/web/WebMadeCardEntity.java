/*
 * Holds fifteen String fields of an order and implements Parcelable so it can travel in an Intent
 * or Bundle between screens. The Parcel constructor reads the fields and writeToParcel writes them
 * in the same fixed order, and CREATOR rebuilds instances through that constructor. Status and
 * type values are compared as text.
 */
package com.solronix.open.sales.entity.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 制卡订单 sent by a web page (step 2007) and carried between the card making screens. Amounts
 * are in fen.
 */
public class WebMadeCardEntity implements Parcelable {
    public String sysOrderId;
    /**
     * CREATED 待付款，PAYED 待注册，GOTIMSI 待激活
     */
    public String orderStatus;
    /**
     * "1" 审核通过
     */
    public String audited;
    /**
     * "1" 制卡，"2" 白卡
     */
    public String makeType;
    /**
     * "0" 公众
     */
    public String orderType;
    /**
     * toPay is a String, not a boolean, so compare it as text.
     */
    public String toPay;
    public String createTime;
    public String phoneNumber;
    public String phoneTitle;
    public String cityName;
    /**
     * The money fields are kept side by side, and nothing in this class computes one from another
     * or checks that they agree.
     */
    public String actualMoney;
    public String cardMoney;
    public String prestoreMoney;
    public String totalMoney;
    public String deductMoney;

    /**
     * Creates an empty order with every field null, to be filled before it is parcelled.
     */
    public WebMadeCardEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes. A field moved in one place but not the other
     * shifts every later value, so deductMoney could end up holding another field's text.
     */
    protected WebMadeCardEntity(Parcel in) {
        sysOrderId = in.readString();
        orderStatus = in.readString();
        audited = in.readString();
        makeType = in.readString();
        orderType = in.readString();
        toPay = in.readString();
        createTime = in.readString();
        phoneNumber = in.readString();
        phoneTitle = in.readString();
        cityName = in.readString();
        actualMoney = in.readString();
        cardMoney = in.readString();
        prestoreMoney = in.readString();
        totalMoney = in.readString();
        deductMoney = in.readString();
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getAudited() {
        return audited;
    }

    public String getMakeType() {
        return makeType;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getToPay() {
        return toPay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneTitle() {
        return phoneTitle;
    }

    public String getCityName() {
        return cityName;
    }

    public String getActualMoney() {
        return actualMoney;
    }

    public String getCardMoney() {
        return cardMoney;
    }

    public String getPrestoreMoney() {
        return prestoreMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getDeductMoney() {
        return deductMoney;
    }

    /**
     * Android looks up this public static final field by name to rebuild the object, so it must
     * keep that name and those modifiers.
     */
    public static final Creator<WebMadeCardEntity> CREATOR = new Creator<WebMadeCardEntity>() {
        @Override
        public WebMadeCardEntity createFromParcel(Parcel in) {
            return new WebMadeCardEntity(in);
        }

        @Override
        public WebMadeCardEntity[] newArray(int size) {
            return new WebMadeCardEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null. Keep this order matched to
        // the constructor, with deductMoney last in both.
        dest.writeString(sysOrderId);
        dest.writeString(orderStatus);
        dest.writeString(audited);
        dest.writeString(makeType);
        dest.writeString(orderType);
        dest.writeString(toPay);
        dest.writeString(createTime);
        dest.writeString(phoneNumber);
        dest.writeString(phoneTitle);
        dest.writeString(cityName);
        dest.writeString(actualMoney);
        dest.writeString(cardMoney);
        dest.writeString(prestoreMoney);
        dest.writeString(totalMoney);
        dest.writeString(deductMoney);
    }
}
