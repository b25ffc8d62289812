package com.solronix.open.sales.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 独立支付信息: the merchant's payment permit. Parsed from the login answer and the user table
 * (JSON), and carried to the settings and permit screens as a Parcelable extra.
 */
public class ShqpEntity implements Parcelable {
    /**
     * "0" 无许可，"1" 有效，"2" 即将过期，"3" 已过期
     */
    public String state;
    public String endDate;
    /**
     * 许可图片地址
     */
    public String url;
    public String renewStr;

    public ShqpEntity() {
    }

    protected ShqpEntity(Parcel in) {
        state = in.readString();
        endDate = in.readString();
        url = in.readString();
        renewStr = in.readString();
    }

    public String getState() {
        return state;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getUrl() {
        return url;
    }

    public String getRenewStr() {
        return renewStr;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final Creator<ShqpEntity> CREATOR = new Creator<ShqpEntity>() {
        @Override
        public ShqpEntity createFromParcel(Parcel in) {
            return new ShqpEntity(in);
        }

        @Override
        public ShqpEntity[] newArray(int size) {
            return new ShqpEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
        dest.writeString(endDate);
        dest.writeString(url);
        dest.writeString(renewStr);
    }
}
