/*
 * Carries a merchant's profile as text fields plus a nested ShqpBean, and moves it between Android
 * components through Parcel. The Parcel constructor reads 23 strings in a fixed order and then
 * builds the nested bean from the same Parcel. writeToParcel writes the same strings in the same
 * order and then lets the bean append its own four strings. Parcel data has no field names, so the
 * two sequences must stay aligned position by position, with the nested bean last in both. Getters
 * and setters only expose the public fields, so either access path sees the same value.
 */
package com.solronix.open.sales.entity.http.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取商户信息
 */
public class CommercialTenantEntity implements Parcelable {
    /**
     * Declaration order here does not match Parcel order. For example, usePower is declared first
     * but is the sixteenth string read and written, so use the constructor and writeToParcel as
     * the reference when adding a field.
     */
    public String usePower;
    public String levelAllowUpd;
    public String needNums;
    public String attribute;
    public String attributeStatus;
    public String storeAddress;
    public String attributeStr;
    public String dealerId;
    public String companyName;
    public String address;
    public String merchantType;
    public String natureId;
    public String natureNickName;
    public String createTime;
    public String sign;
    public String signTime;
    public String creditLevelDesc;
    public String creditLevel;
    /**
     * 用来设置积分
     */
    public String creditNum;
    public String lowerUserCount;
    public String level;
    public String nextLevel;
    public String privacyTime;

    /**
     * Not null after building from a Parcel, since the constructor always creates it. It becomes
     * null only through setShqp(null), and writeToParcel then replaces it with an empty bean.
     */
    public ShqpBean shqp;

    /**
     * This is the only constructor, so every instance comes from a Parcel. Each readString must
     * match the writeString at the same position; swapping two reads would silently put, say,
     * companyName into dealerId instead of failing.
     */
    public CommercialTenantEntity(Parcel in) {
        dealerId = in.readString();
        companyName = in.readString();
        address = in.readString();
        merchantType = in.readString();
        natureId = in.readString();
        natureNickName = in.readString();
        createTime = in.readString();
        sign = in.readString();
        signTime = in.readString();
        creditLevelDesc = in.readString();
        creditLevel = in.readString();
        creditNum = in.readString();
        lowerUserCount = in.readString();
        level = in.readString();
        nextLevel = in.readString();
        usePower = in.readString();
        levelAllowUpd = in.readString();
        needNums = in.readString();
        attribute = in.readString();
        attributeStatus = in.readString();
        storeAddress = in.readString();
        attributeStr = in.readString();
        privacyTime = in.readString();
        // Reads the bean's four strings from the same Parcel right after privacyTime, matching the
        // last step of writeToParcel.
        shqp = new ShqpBean(in);
    }

    //默认情况下如果包含FileDescriptor文件描述符对象,则返回1,否则一般返回0即可
    @Override
    public int describeContents() {
        return 0;
    }

    //写出我们的属性
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dealerId);
        dest.writeString(companyName);
        dest.writeString(address);
        dest.writeString(merchantType);
        dest.writeString(natureId);
        dest.writeString(natureNickName);
        dest.writeString(createTime);
        dest.writeString(sign);
        dest.writeString(signTime);
        dest.writeString(creditLevelDesc);
        dest.writeString(creditLevel);
        dest.writeString(creditNum);
        dest.writeString(lowerUserCount);
        dest.writeString(level);
        dest.writeString(nextLevel);
        dest.writeString(usePower);
        dest.writeString(levelAllowUpd);
        dest.writeString(needNums);
        dest.writeString(attribute);
        dest.writeString(attributeStatus);
        dest.writeString(storeAddress);
        dest.writeString(attributeStr);
        dest.writeString(privacyTime);
        // A null bean is replaced with an empty one before writing, so the Parcel always holds the
        // four trailing strings the constructor expects to read. As a side effect, this also sets
        // the field on this object.
        if (shqp == null) {
            shqp = new ShqpBean();
        }
        shqp.writeToParcel(dest, flags);
    }

    /**
     * Android looks this field up by its exact name CREATOR when unparceling, so it must stay
     * public, static and named this way.
     */
    public static final Parcelable.Creator<CommercialTenantEntity> CREATOR = new Parcelable.Creator<CommercialTenantEntity>() {
        //接收我们创建的Parcel并在其中获得数据
        @Override
        public CommercialTenantEntity createFromParcel(Parcel in) {
            return new CommercialTenantEntity(in);
        }

        @Override
        public CommercialTenantEntity[] newArray(int size) {
            // Returns a new array of the requested length whose slots all start as null.
            return new CommercialTenantEntity[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getAttributeStatus() {
        return attributeStatus;
    }

    public String getAttributeStr() {
        return attributeStr;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreditLevel() {
        return creditLevel;
    }

    public String getCreditLevelDesc() {
        return creditLevelDesc;
    }

    public String getCreditNum() {
        return creditNum;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelAllowUpd() {
        return levelAllowUpd;
    }

    public String getLowerUserCount() {
        return lowerUserCount;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getNatureId() {
        return natureId;
    }

    public String getNatureNickName() {
        return natureNickName;
    }

    public String getNeedNums() {
        return needNums;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public String getPrivacyTime() {
        return privacyTime;
    }

    /**
     * Returns the live nested bean, not a copy, so changes made through it show up in this entity
     * and in its next write.
     */
    public ShqpBean getShqp() {
        return shqp;
    }

    public String getSign() {
        return sign;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getUsePower() {
        return usePower;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setAttributeStatus(String attributeStatus) {
        this.attributeStatus = attributeStatus;
    }

    public void setAttributeStr(String attributeStr) {
        this.attributeStr = attributeStr;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreditLevel(String creditLevel) {
        this.creditLevel = creditLevel;
    }

    public void setCreditLevelDesc(String creditLevelDesc) {
        this.creditLevelDesc = creditLevelDesc;
    }

    public void setCreditNum(String creditNum) {
        this.creditNum = creditNum;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelAllowUpd(String levelAllowUpd) {
        this.levelAllowUpd = levelAllowUpd;
    }

    public void setLowerUserCount(String lowerUserCount) {
        this.lowerUserCount = lowerUserCount;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setNatureId(String natureId) {
        this.natureId = natureId;
    }

    public void setNatureNickName(String natureNickName) {
        this.natureNickName = natureNickName;
    }

    public void setNeedNums(String needNums) {
        this.needNums = needNums;
    }

    public void setNextLevel(String nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setPrivacyTime(String privacyTime) {
        this.privacyTime = privacyTime;
    }

    public void setShqp(ShqpBean shqp) {
        this.shqp = shqp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setUsePower(String usePower) {
        this.usePower = usePower;
    }

    /**
     * The outer entity writes this record inline by calling its writeToParcel directly, not
     * through writeParcelable, so no class name comes before its four strings.
     */
    public static class ShqpBean implements Parcelable {
        public String state;
        public String endDate;
        public String url;
        public String renewStr;

        /**
         * These code values are strings, so compare them with equals; == only tests identity.
         */
        public static final String NONE_PERMIT = "0";
        /**
         * 有效
         */
        public static final String IS_VALID = "1";
        public static final String WILL_EXPIRE = "2";
        public static final String BEEN_EXPIRED = "3";

        /**
         * Creates an empty bean with all four fields null; the outer writeToParcel uses it when no
         * bean is set.
         */
        public ShqpBean() {
        }

        /**
         * Reads state, endDate, url and renewStr in that order, the same order writeToParcel uses
         * below.
         */
        public ShqpBean(Parcel in) {
            state = in.readString();
            endDate = in.readString();
            url = in.readString();
            renewStr = in.readString();
        }

        /**
         * Lets the bean be unparceled on its own; the outer entity does not use it and calls the
         * Parcel constructor directly.
         */
        public static final Creator<ShqpBean> CREATOR = new Creator<ShqpBean>() {
            @Override
            public ShqpBean createFromParcel(Parcel in) {
                return new ShqpBean(in);
            }

            @Override
            public ShqpBean[] newArray(int size) {
                return new ShqpBean[size];
            }
        };

        public String getEndDate() {
            return endDate;
        }

        public String getRenewStr() {
            return renewStr;
        }

        public String getState() {
            return state;
        }

        public String getUrl() {
            return url;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setRenewStr(String renewStr) {
            this.renewStr = renewStr;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must mirror the Parcel constructor; a null field is written as null and
            // read back as null.
            dest.writeString(state);
            dest.writeString(endDate);
            dest.writeString(url);
            dest.writeString(renewStr);
        }
    }
}
