/*
 * Holds the account reply as String fields plus a nested CommercialTenantEntity for the merchant
 * part. Getters hand back the fields unchanged, so ids, codes and the creation time are all text
 * that the caller must parse.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * The user's account information.
 */
public class QueryUserInfoRespEntity {
    public String userId;
    public String userName;
    public String phone;
    public String cityCode;
    public String cityName;
    public String inviteCode;
    public String userNatureId;
    public String userTypeId;
    public String createTime;
    /**
     * mainAccount is a String, not a boolean, so compare it as text.
     */
    public String mainAccount;
    public String alipayUserId;
    public String weixinUserId;
    /**
     * This is a nested object rather than flat fields, and it is null until assigned, so check it
     * before reading merchant data through it.
     */
    public CommercialTenantEntity merchantInfo;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getUserNatureId() {
        return userNatureId;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMainAccount() {
        return mainAccount;
    }

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public String getWeixinUserId() {
        return weixinUserId;
    }

    public CommercialTenantEntity getMerchantInfo() {
        return merchantInfo;
    }
}
