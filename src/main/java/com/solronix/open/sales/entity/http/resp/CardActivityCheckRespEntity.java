/*
 * Carries a card activation check result that can travel between Android components as a
 * Parcelable. Its only constructor reads a Parcel, and writeToParcel writes the same seventeen
 * values in the same order, so the two must always change together. Three helpers turn raw codes
 * into Chinese display text. getStatusText maps status, getCardTypeText maps cardType unless
 * status is "7", and getOptionalText joins the names in optionals.
 */
package com.solronix.open.sales.entity.http.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Describe:卡激活校验
 */

public class CardActivityCheckRespEntity implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<CardActivityCheckRespEntity> CREATOR = new Creator<CardActivityCheckRespEntity>() {
        @Override
        public CardActivityCheckRespEntity createFromParcel(Parcel source) {
            return new CardActivityCheckRespEntity(source);
        }

        @Override
        public CardActivityCheckRespEntity[] newArray(int size) {
            return new CardActivityCheckRespEntity[size];
        }
    };
    public String status;
    public String createTime;
    public String phone;
    public String selectPrice;
    public String prestorePrice;
    public String packageName;
    public String cardType;
    public String facePrice;
    public String cityName;
    public String descStr;
    public String feeDescribe;
    public String belongType;
    public String sourceOrderId;
    public String errorState;
    public String merchantName;
    public String address;
    /**
     * The elements are read back through MealEntity.CREATOR in the constructor and written with
     * writeTypedList.
     */
    public List<MealEntity> optionals;

    /**
     * Reads fields in exactly the order writeToParcel writes them, with optionals placed between
     * feeDescribe and belongType. Moving, adding or removing one read without the matching write
     * shifts every later value into the wrong field. This is the only constructor, so the class
     * has no no-argument one.
     */
    public CardActivityCheckRespEntity(Parcel in) {
        status = in.readString();
        createTime = in.readString();
        phone = in.readString();
        selectPrice = in.readString();
        prestorePrice = in.readString();
        packageName = in.readString();
        cardType = in.readString();
        facePrice = in.readString();
        cityName = in.readString();
        descStr = in.readString();
        feeDescribe = in.readString();
        // createTypedArrayList returns null when a null list was written, so optionals can come
        // back null.
        optionals = in.createTypedArrayList(MealEntity.CREATOR);
        belongType = in.readString();
        sourceOrderId = in.readString();
        errorState = in.readString();
        merchantName = in.readString();
        address = in.readString();
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getSelectPrice() {
        return selectPrice;
    }

    public String getPrestorePrice() {
        return prestorePrice;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDescStr() {
        return descStr;
    }

    public String getFeeDescribe() {
        return feeDescribe;
    }

    public String getBelongType() {
        return belongType;
    }

    public String getSourceOrderId() {
        return sourceOrderId;
    }

    public String getErrorState() {
        return errorState;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getAddress() {
        return address;
    }

    public List<MealEntity> getOptionals() {
        return optionals;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSelectPrice(String selectPrice) {
        this.selectPrice = selectPrice;
    }

    public void setPrestorePrice(String prestorePrice) {
        this.prestorePrice = prestorePrice;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDescStr(String descStr) {
        this.descStr = descStr;
    }

    public void setFeeDescribe(String feeDescribe) {
        this.feeDescribe = feeDescribe;
    }

    public void setBelongType(String belongType) {
        this.belongType = belongType;
    }

    public void setSourceOrderId(String sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public void setErrorState(String errorState) {
        this.errorState = errorState;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOptionals(List<MealEntity> optionals) {
        this.optionals = optionals;
    }

    /**
     * The status check comes first, so status "7" yields "--" whatever cardType holds. Otherwise
     * cardType "1" or "2" picks a carrier label, and anything else, including null, gives an empty
     * string. Both checks call equals on the literal, so null fields do not throw.
     */
    public String getCardTypeText() {
        String result;
        if ("7".equals(status)) {
            result = "--";
        } else if ("1".equals(cardType)) {
            result = "远特通信";
        } else if ("2".equals(cardType)) {
            result = "联通";
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Maps status codes "1" to "7" to Chinese card-state labels and any other code to an empty
     * string. status must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public String getStatusText() {
        String result;
        switch (status) {
            case "1":
                result = "激活卡";
                break;
            case "2":
                result = "空卡";
                break;
            case "3":
                result = "无效卡";
                break;
            case "4":
                result = "成卡";
                break;
            case "5":
                result = "白卡";
                break;
            case "6":
                result = "远盟成卡";
                break;
            case "7":
                result = "非远特卡";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Appends each optional name followed by a semicolon, then deletes the last semicolon. For
     * names A and B the builder holds "A;B;", the last separator is at index 3, and the result is
     * "A;B". An empty list leaves lastIndexOf at -1, so nothing is deleted and an empty string is
     * returned. optionals must be non-null for the loop to run.
     */
    public String getOptionalText() {
        StringBuilder builder = new StringBuilder();
        for (MealEntity optional : optionals) {
            builder.append(optional.getOptionalName())
                    .append(";");
        }
        int lastSeparator = builder.lastIndexOf(";");
        if (lastSeparator >= 0) {
            builder.deleteCharAt(lastSeparator);
        }
        return builder.toString();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.createTime);
        dest.writeString(this.phone);
        dest.writeString(this.selectPrice);
        dest.writeString(this.prestorePrice);
        dest.writeString(this.packageName);
        dest.writeString(this.cardType);
        dest.writeString(this.facePrice);
        dest.writeString(this.cityName);
        dest.writeString(this.descStr);
        dest.writeString(this.feeDescribe);
        dest.writeTypedList(this.optionals);
        dest.writeString(this.belongType);
        dest.writeString(this.sourceOrderId);
        dest.writeString(this.errorState);
        dest.writeString(this.merchantName);
        dest.writeString(this.address);
    }
}
