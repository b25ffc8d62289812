/*
 * Holds one card-making verification record as sixteen string fields and lets it travel between
 * Android components as a Parcelable. The full constructor, writeToParcel and the Parcel
 * constructor all use one field order, which is not the declaration order: phone, iccid,
 * orderType, sysOrderId, then the identity card fields, the four image names, reason, isUploadId
 * and the two counts. The Parcel side depends on that order, not on field names, and CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.solronix.open.sales.entity.http.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class MakeCardRecordVerifyRespEntity implements Parcelable{
    public String phone;
    public String orderType;
    public String idcardNum;
    public String idcardName;
    public String idcardAddress;
    public String idcardPeriod;
    public String imageName;
    public String backImageName;
    public String handImageName;
    public String iccidImageName;
    /**
     * isUploadId is a String, not a boolean, and every method here passes its value through
     * unchanged.
     */
    public String isUploadId;
    public String reason;

    public String sysOrderId;
    public String iccid;
    /**
     * Both counts are held as strings and nothing in this class parses them, so a non-numeric or
     * null value reaches callers as is.
     */
    public String backRecordCount;
    public String powerCount;

    /**
     * Parameter order differs from declaration order: iccid and sysOrderId sit among the first
     * four, and reason comes before isUploadId. Because every parameter is a String, swapping two
     * arguments still compiles, so match arguments by name rather than by position.
     */
    public MakeCardRecordVerifyRespEntity(String phone, String iccid, String orderType, String sysOrderId, String idcardNum, String idcardName, String idcardAddress, String idcardPeriod, String imageName, String backImageName, String handImageName, String iccidImageName, String reason, String isUploadId, String backRecordCount,String powerCount) {
        this.phone = phone;
        this.iccid = iccid;
        this.orderType = orderType;
        this.sysOrderId = sysOrderId;
        this.idcardNum = idcardNum;
        this.idcardName = idcardName;
        this.idcardAddress = idcardAddress;
        this.idcardPeriod = idcardPeriod;
        this.imageName = imageName;
        this.backImageName = backImageName;
        this.handImageName = handImageName;
        this.iccidImageName = iccidImageName;
        this.reason = reason;
        this.isUploadId = isUploadId;
        this.backRecordCount = backRecordCount;
        this.powerCount = powerCount;
    }

    public String getPowerCount() {
        return powerCount;
    }

    public void setPowerCount(String powerCount) {
        this.powerCount = powerCount;
    }

    public String getIdcardPeriod() {
        return idcardPeriod;
    }

    public void setIdcardPeriod(String idcardPeriod) {
        this.idcardPeriod = idcardPeriod;
    }

    public String getBackRecordCount() {
        return backRecordCount;
    }

    public void setBackRecordCount(String backRecordCount) {
        this.backRecordCount = backRecordCount;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public void setSysOrderId(String sysOrderId) {
        this.sysOrderId = sysOrderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getIsUploadId() {
        return isUploadId;
    }

    public void setIsUploadId(String isUploadId) {
        this.isUploadId = isUploadId;
    }

    public String getIdcardNum() {
        return idcardNum;
    }

    public void setIdcardNum(String idcardNum) {
        this.idcardNum = idcardNum;
    }

    public String getIdcardName() {
        return idcardName;
    }

    public void setIdcardName(String idcardName) {
        this.idcardName = idcardName;
    }

    public String getIdcardAddress() {
        return idcardAddress;
    }

    public void setIdcardAddress(String idcardAddress) {
        this.idcardAddress = idcardAddress;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getBackImageName() {
        return backImageName;
    }

    public void setBackImageName(String backImageName) {
        this.backImageName = backImageName;
    }

    public String getHandImageName() {
        return handImageName;
    }

    public void setHandImageName(String handImageName) {
        this.handImageName = handImageName;
    }

    public String getIccidImageName() {
        return iccidImageName;
    }

    public void setIccidImageName(String iccidImageName) {
        this.iccidImageName = iccidImageName;
    }


    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptor is held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeString(this.iccid);
        dest.writeString(this.orderType);
        dest.writeString(this.sysOrderId);
        dest.writeString(this.idcardNum);
        dest.writeString(this.idcardName);
        dest.writeString(this.idcardAddress);
        dest.writeString(this.idcardPeriod);
        dest.writeString(this.imageName);
        dest.writeString(this.backImageName);
        dest.writeString(this.handImageName);
        dest.writeString(this.iccidImageName);
        dest.writeString(this.reason);
        dest.writeString(this.isUploadId);
        dest.writeString(this.backRecordCount);
        dest.writeString(this.powerCount);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, because each readString
     * takes the next string from the parcel's current position.
     */
    public MakeCardRecordVerifyRespEntity(Parcel in) {
        this.phone = in.readString();
        this.iccid = in.readString();
        this.orderType = in.readString();
        this.sysOrderId = in.readString();
        this.idcardNum = in.readString();
        this.idcardName = in.readString();
        this.idcardAddress = in.readString();
        this.idcardPeriod = in.readString();
        this.imageName = in.readString();
        this.backImageName = in.readString();
        this.handImageName = in.readString();
        this.iccidImageName = in.readString();
        this.reason = in.readString();
        this.isUploadId = in.readString();
        this.backRecordCount = in.readString();
        this.powerCount = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling the type. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * filled with nulls.
     */
    public static final Creator<MakeCardRecordVerifyRespEntity> CREATOR = new Creator<MakeCardRecordVerifyRespEntity>() {
        @Override
        public MakeCardRecordVerifyRespEntity createFromParcel(Parcel source) {
            return new MakeCardRecordVerifyRespEntity(source);
        }

        @Override
        public MakeCardRecordVerifyRespEntity[] newArray(int size) {
            return new MakeCardRecordVerifyRespEntity[size];
        }
    };
}
