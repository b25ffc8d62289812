/*
 * Carries the result of checking whether a merchant must finish identity verification, along with
 * identity details, a similarity score and a liveness switch, and passes it between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel handle the same eight
 * strings in the same order, which here also matches the field declarations. All flags are strings
 * such as "0" or "1", so callers compare text, not numbers.
 */
package com.solronix.open.sales.entity.http.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 是否需要完善认证信息
 */
public class IsNeedCompleteMerchantInfoRespEntity implements Parcelable {
    /**
     * 0 不需要 1需要
     */
    public String isPerfection;
    /**
     * 0 首次 1 扫描补充认证 2 扫描回馈
     */
    public String operationType;
    /**
     * 相似度
     */
    public String similarity;
    /**
     * 0 未调用开源 1 已调用开源
     */
    public String isSource;
    /**
     * 身份证号
     */
    public String identityCard;
    /**
     * 姓名
     */
    public String identityCardName;
    /**
     * 商户上传开源返回的头像标识
     */
    public String headPortrait;
    /**
     * 活体开关 0 关闭 1 开启
     */
    public String livingIdentifySwitch;

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getIdentityCardName() {
        return identityCardName;
    }

    public String getIsPerfection() {
        return isPerfection;
    }

    public String getIsSource() {
        return isSource;
    }

    public String getLivingIdentifySwitch() {
        return livingIdentifySwitch;
    }

    public String getOperationType() {
        return operationType;
    }

    /**
     * The score is held as text, so any threshold test must parse it first and handle a null value
     * before parsing.
     */
    public String getSimilarity() {
        return similarity;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setIdentityCardName(String identityCardName) {
        this.identityCardName = identityCardName;
    }

    public void setIsPerfection(String isPerfection) {
        this.isPerfection = isPerfection;
    }

    public void setIsSource(String isSource) {
        this.isSource = isSource;
    }

    public void setLivingIdentifySwitch(String livingIdentifySwitch) {
        this.livingIdentifySwitch = livingIdentifySwitch;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    /**
     * This is the only constructor, so instances are built from a Parcel. The reads must stay in
     * step with writeToParcel; for example, similarity is third in both.
     */
    public IsNeedCompleteMerchantInfoRespEntity(Parcel in) {
        isPerfection = in.readString();
        operationType = in.readString();
        similarity = in.readString();
        isSource = in.readString();
        identityCard = in.readString();
        identityCardName = in.readString();
        headPortrait = in.readString();
        livingIdentifySwitch = in.readString();
    }

    /**
     * Must keep the exact public static name CREATOR so Android can unparcel this type.
     */
    public static final Creator<IsNeedCompleteMerchantInfoRespEntity> CREATOR = new Creator<IsNeedCompleteMerchantInfoRespEntity>() {
        @Override
        public IsNeedCompleteMerchantInfoRespEntity createFromParcel(Parcel in) {
            return new IsNeedCompleteMerchantInfoRespEntity(in);
        }

        @Override
        public IsNeedCompleteMerchantInfoRespEntity[] newArray(int size) {
            return new IsNeedCompleteMerchantInfoRespEntity[size];
        }
    };

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, so every field is written the same way whatever context the
     * write comes from.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(isPerfection);
        parcel.writeString(operationType);
        parcel.writeString(similarity);
        parcel.writeString(isSource);
        parcel.writeString(identityCard);
        parcel.writeString(identityCardName);
        parcel.writeString(headPortrait);
        parcel.writeString(livingIdentifySwitch);
    }
}
