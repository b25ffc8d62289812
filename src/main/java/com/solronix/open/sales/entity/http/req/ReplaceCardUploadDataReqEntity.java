/*
 * Holds the twenty string fields of a replace card upload and makes them Parcelable so the object
 * can move between Android components. The full constructor sets every field. writeToParcel writes
 * the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Three setters let later steps fill in device info, the liveness image
 * name and the similarity after the object was built.
 */
package com.solronix.open.sales.entity.http.req;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 补换卡资料上传请求, carried through the replace card steps as a Parcelable extra. Only the
 * fields below travel in the Parcel; userId, token and timestamp are made anew by super()
 * whenever the object is built, unparcelling included.
 */
public class ReplaceCardUploadDataReqEntity extends HttpBaseReqEntity implements Parcelable {
    /**
     * 要补换的号码
     */
    public String phone;
    public String userName;
    public String papersCode;
    public String userAddress;
    public String imageName;
    public String backImageName;
    public String handImageName;
    public String fourthImageName;
    public String headImageName;
    public String devInfo;
    public String devSN;
    public String period;
    public String ticketId;
    public String sysOrderId;
    public String livingImgName;
    public String livingWareName;
    public String similarity;
    public String papersType;
    public String passNu;
    public String passCardNo;

    /**
     * Assigns all twenty fields by position, in the same order the Parcel code uses; all are
     * strings, so a swapped argument compiles silently.
     */
    public ReplaceCardUploadDataReqEntity(String phone, String userName, String papersCode, String userAddress, String imageName, String backImageName, String handImageName, String fourthImageName, String headImageName, String devInfo, String devSN, String period, String ticketId, String sysOrderId, String livingImgName, String livingWareName, String similarity, String papersType, String passNu, String passCardNo) {
        this.phone = phone;
        this.userName = userName;
        this.papersCode = papersCode;
        this.userAddress = userAddress;
        this.imageName = imageName;
        this.backImageName = backImageName;
        this.handImageName = handImageName;
        this.fourthImageName = fourthImageName;
        this.headImageName = headImageName;
        this.devInfo = devInfo;
        this.devSN = devSN;
        this.period = period;
        this.ticketId = ticketId;
        this.sysOrderId = sysOrderId;
        this.livingImgName = livingImgName;
        this.livingWareName = livingWareName;
        this.similarity = similarity;
        this.papersType = papersType;
        this.passNu = passNu;
        this.passCardNo = passCardNo;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. readString returns the next
     * string whatever its name, so reordering, adding or removing a field on one side only shifts
     * every later value. A null written by writeString comes back as null.
     */
    protected ReplaceCardUploadDataReqEntity(Parcel in) {
        phone = in.readString();
        userName = in.readString();
        papersCode = in.readString();
        userAddress = in.readString();
        imageName = in.readString();
        backImageName = in.readString();
        handImageName = in.readString();
        fourthImageName = in.readString();
        headImageName = in.readString();
        devInfo = in.readString();
        devSN = in.readString();
        period = in.readString();
        ticketId = in.readString();
        sysOrderId = in.readString();
        livingImgName = in.readString();
        livingWareName = in.readString();
        similarity = in.readString();
        papersType = in.readString();
        passNu = in.readString();
        passCardNo = in.readString();
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    public String getPapersCode() {
        return papersCode;
    }

    /**
     * devInfo, livingImgName and similarity are the only fields with setters, so apart from direct
     * field access only they change after construction.
     */
    public void setDevInfo(String devInfo) {
        this.devInfo = devInfo;
    }

    public void setLivingImgName(String livingImgName) {
        this.livingImgName = livingImgName;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    /**
     * Used by the Parcelable mechanism to rebuild instances; it must be public static final and
     * named CREATOR for unparcelling to find it.
     */
    public static final Creator<ReplaceCardUploadDataReqEntity> CREATOR = new Creator<ReplaceCardUploadDataReqEntity>() {
        @Override
        public ReplaceCardUploadDataReqEntity createFromParcel(Parcel in) {
            return new ReplaceCardUploadDataReqEntity(in);
        }

        @Override
        public ReplaceCardUploadDataReqEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new ReplaceCardUploadDataReqEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the Parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the twenty fields in declaration order, phone first and passCardNo last; the
        // Parcel constructor must read them in that same order.
        dest.writeString(phone);
        dest.writeString(userName);
        dest.writeString(papersCode);
        dest.writeString(userAddress);
        dest.writeString(imageName);
        dest.writeString(backImageName);
        dest.writeString(handImageName);
        dest.writeString(fourthImageName);
        dest.writeString(headImageName);
        dest.writeString(devInfo);
        dest.writeString(devSN);
        dest.writeString(period);
        dest.writeString(ticketId);
        dest.writeString(sysOrderId);
        dest.writeString(livingImgName);
        dest.writeString(livingWareName);
        dest.writeString(similarity);
        dest.writeString(papersType);
        dest.writeString(passNu);
        dest.writeString(passCardNo);
    }
}
