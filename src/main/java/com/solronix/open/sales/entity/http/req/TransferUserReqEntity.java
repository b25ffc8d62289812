/*
 * Holds a user transfer request that can also cross between screens as a Parcelable. Callers fill
 * it through the setters, while the public fields stay directly readable and writable. The CREATOR
 * rebuilds an instance through the Parcel constructor, which reads back the 23 strings that
 * writeToParcel wrote. Parcel strings carry no names, so both methods must keep exactly the same
 * field order, or each later value lands in the wrong field.
 */
package com.solronix.open.sales.entity.http.req;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 过户请求, carried to the face check step as a Parcelable extra. Only the fields below travel
 * in the Parcel; userId, token and timestamp are made anew by super().
 */
public class TransferUserReqEntity extends HttpBaseReqEntity implements Parcelable {
    public String sysOrderId;
    public String phoneNumber;
    public String password;
    public String userName;
    public String papersCode;
    public String papersType;
    public String userAddress;
    public String deadLine;
    public String passNu;
    public String passCardNo;
    public String papersImage;
    public String backImage;
    public String handImage;
    public String fourthImage;
    public String headImageName;
    public String formerPaperImage;
    public String formerBackImage;
    public String formerFourthImage;
    public String livingImgName;
    public String livingWareName;
    /**
     * similarity is kept as text like every other field, so a caller must parse it before
     * comparing it with a number.
     */
    public String similarity;
    public String devMacAddr;
    public String devSN;

    /**
     * Sets none of this class's fields, so each one stays null until its setter is called or the
     * field is assigned.
     */
    public TransferUserReqEntity() {
    }

    /**
     * Reads fields in the same order that writeToParcel writes them. A field added to one method
     * must go in at the same position in the other. A null written by writeString comes back as
     * null from readString, so unset fields stay null across the trip.
     */
    protected TransferUserReqEntity(Parcel in) {
        sysOrderId = in.readString();
        phoneNumber = in.readString();
        password = in.readString();
        userName = in.readString();
        papersCode = in.readString();
        papersType = in.readString();
        userAddress = in.readString();
        deadLine = in.readString();
        passNu = in.readString();
        passCardNo = in.readString();
        papersImage = in.readString();
        backImage = in.readString();
        handImage = in.readString();
        fourthImage = in.readString();
        headImageName = in.readString();
        formerPaperImage = in.readString();
        formerBackImage = in.readString();
        formerFourthImage = in.readString();
        livingImgName = in.readString();
        livingWareName = in.readString();
        similarity = in.readString();
        devMacAddr = in.readString();
        devSN = in.readString();
    }

    /**
     * Only four fields have getters. Read the rest through the public fields.
     */
    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getPapersCode() {
        return papersCode;
    }

    /**
     * Every field has a setter like this one, with no checks. Null and empty strings are stored as
     * given.
     */
    public void setSysOrderId(String sysOrderId) {
        this.sysOrderId = sysOrderId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPapersCode(String papersCode) {
        this.papersCode = papersCode;
    }

    public void setPapersType(String papersType) {
        this.papersType = papersType;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public void setPassNu(String passNu) {
        this.passNu = passNu;
    }

    public void setPassCardNo(String passCardNo) {
        this.passCardNo = passCardNo;
    }

    public void setPapersImage(String papersImage) {
        this.papersImage = papersImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public void setHandImage(String handImage) {
        this.handImage = handImage;
    }

    public void setFourthImage(String fourthImage) {
        this.fourthImage = fourthImage;
    }

    public void setHeadImageName(String headImageName) {
        this.headImageName = headImageName;
    }

    public void setFormerPaperImage(String formerPaperImage) {
        this.formerPaperImage = formerPaperImage;
    }

    public void setFormerBackImage(String formerBackImage) {
        this.formerBackImage = formerBackImage;
    }

    public void setFormerFourthImage(String formerFourthImage) {
        this.formerFourthImage = formerFourthImage;
    }

    public void setLivingImgName(String livingImgName) {
        this.livingImgName = livingImgName;
    }

    public void setLivingWareName(String livingWareName) {
        this.livingWareName = livingWareName;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setDevMacAddr(String devMacAddr) {
        this.devMacAddr = devMacAddr;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    /**
     * Android finds this field by name when it unparcels the object, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<TransferUserReqEntity> CREATOR = new Creator<TransferUserReqEntity>() {
        @Override
        public TransferUserReqEntity createFromParcel(Parcel in) {
            return new TransferUserReqEntity(in);
        }

        @Override
        public TransferUserReqEntity[] newArray(int size) {
            // The slots of the new array start as null, and the framework fills them.
            return new TransferUserReqEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not read here, so every field is written the same way in every Parcel context.
        dest.writeString(sysOrderId);
        dest.writeString(phoneNumber);
        dest.writeString(password);
        dest.writeString(userName);
        dest.writeString(papersCode);
        dest.writeString(papersType);
        dest.writeString(userAddress);
        dest.writeString(deadLine);
        dest.writeString(passNu);
        dest.writeString(passCardNo);
        dest.writeString(papersImage);
        dest.writeString(backImage);
        dest.writeString(handImage);
        dest.writeString(fourthImage);
        dest.writeString(headImageName);
        dest.writeString(formerPaperImage);
        dest.writeString(formerBackImage);
        dest.writeString(formerFourthImage);
        dest.writeString(livingImgName);
        dest.writeString(livingWareName);
        dest.writeString(similarity);
        dest.writeString(devMacAddr);
        dest.writeString(devSN);
    }
}
