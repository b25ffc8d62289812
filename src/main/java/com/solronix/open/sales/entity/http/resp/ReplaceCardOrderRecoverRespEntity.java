/*
 * Holds seven String fields of an order to resume and implements Parcelable so it can pass between
 * Android components. The protected constructor and writeToParcel move the fields in the same
 * fixed order, and CREATOR rebuilds instances from a Parcel through that constructor.
 */
package com.solronix.open.sales.entity.http.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card replacement order to continue, carried to the next step as a Parcelable extra.
 */
public class ReplaceCardOrderRecoverRespEntity implements Parcelable {
    public String sysOrderId;
    public String orderStatusCode;
    public String createTime;
    public String phoneNumber;
    public String userName;
    public String papersCode;
    public String isShowAccept;

    /**
     * Creates an empty instance, with every field starting null.
     */
    public ReplaceCardOrderRecoverRespEntity() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding, removing or moving
     * a field in one place without the other shifts every later value into the wrong field.
     */
    protected ReplaceCardOrderRecoverRespEntity(Parcel in) {
        sysOrderId = in.readString();
        orderStatusCode = in.readString();
        createTime = in.readString();
        phoneNumber = in.readString();
        userName = in.readString();
        papersCode = in.readString();
        isShowAccept = in.readString();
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

    public String getUserName() {
        return userName;
    }

    public String getPapersCode() {
        return papersCode;
    }

    public String getIsShowAccept() {
        return isShowAccept;
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the given size whose slots are all null.
     */
    public static final Creator<ReplaceCardOrderRecoverRespEntity> CREATOR = new Creator<ReplaceCardOrderRecoverRespEntity>() {
        @Override
        public ReplaceCardOrderRecoverRespEntity createFromParcel(Parcel in) {
            return new ReplaceCardOrderRecoverRespEntity(in);
        }

        @Override
        public ReplaceCardOrderRecoverRespEntity[] newArray(int size) {
            return new ReplaceCardOrderRecoverRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. writeString accepts null, so unset
        // fields come back as null after the round trip.
        dest.writeString(sysOrderId);
        dest.writeString(orderStatusCode);
        dest.writeString(createTime);
        dest.writeString(phoneNumber);
        dest.writeString(userName);
        dest.writeString(papersCode);
        dest.writeString(isShowAccept);
    }
}
