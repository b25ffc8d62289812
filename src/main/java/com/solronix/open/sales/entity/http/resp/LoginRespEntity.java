/*
 * Holds the login response for a sales user: account status, identifiers, payment options,
 * attribute data, and fields that only some user types receive. It is a plain field container with
 * getters and setters and, unlike CommercialTenantEntity, does not implement Parcelable. Every
 * field defaults to null until set, including the list and the nested shqp object, so readers must
 * guard against null.
 */
package com.solronix.open.sales.entity.http.resp;

import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.ShqpEntity;

import java.util.List;

public class LoginRespEntity {
    /**
     * 0：待认证，59 填写商户信息待审核。60 商户信息重试 72，运营商认证待审核 73 运营商身份认证重试 74 帐户异常冻结
     * 75通过 76 拒绝 77待认证 78冻结中（认证中，登陆进去不允许操作）
     */
    public String status;
    /**
     * 销售Id
     */
    public String userId;
    public String tmsi;
    /**
     * Kept as text, so parse it before any amount comparison and handle null.
     */
    public String withdrawLimit;
    public String sign;
    //组成  手机号+"_"+bind+状态（0或：）
    public String privacyTime;
    /**
     * This is a ShqpEntity from another package, not the ShqpBean nested in
     * CommercialTenantEntity, so values only move between the two by copying field by field.
     */
    public ShqpEntity shqp;
    /**
     * 数组类型List[PayInfoEntity]
     */
    public List<PayInfoEntity> payInfoList;
    /**
     * Held separately from payInfoList; nothing here checks that it matches an entry in that list.
     */
    public String defaultPayType;

    public String attribute;
    public String attributeStatus;
    public String attributeStr;

    //======以下字段只针对渠道======
    public String phone;
    public String userName;
    public String inviteCode;
    //========================

    //======以下字段只针对电销======
    /**
     * 用户所在城市名称
     */
    public String cityName;
    /**
     * 用户所在城市编号
     */
    public String cityCode;
    //=========================

    /**
     * 推荐码
     *
     * @return
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * 是否上传
     *
     * @return
     */
    public String getAttributeStatus() {
        return attributeStatus;
    }

    /**
     * 详细
     *
     * @return
     */
    public String getAttributeStr() {
        return attributeStr;
    }

    /**
     * 所在城市编码
     *
     * @return
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * 所在城市名称
     *
     * @return
     */
    public String getCityName() {
        return cityName;
    }

    public String getDefaultPayType() {
        return defaultPayType;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * Returns the stored list itself, not a copy, and may return null or an empty list; changes
     * made through it alter this object.
     */
    public List<PayInfoEntity> getPayInfoList() {
        return payInfoList;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrivacyTime() {
        return privacyTime;
    }

    public ShqpEntity getShqp() {
        return shqp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Status is a String, so match the numeric codes in the field comment with equals on text such
     * as "59".
     */
    public String getStatus() {
        return status;
    }

    public String getTmsi() {
        return tmsi;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getWithdrawLimit() {
        return withdrawLimit;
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

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDefaultPayType(String defaultPayType) {
        this.defaultPayType = defaultPayType;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setPayInfoList(List<PayInfoEntity> payInfoList) {
        this.payInfoList = payInfoList;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrivacyTime(String privacyTime) {
        this.privacyTime = privacyTime;
    }

    public void setShqp(ShqpEntity shqp) {
        this.shqp = shqp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTmsi(String tmsi) {
        this.tmsi = tmsi;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWithdrawLimit(String withdrawLimit) {
        this.withdrawLimit = withdrawLimit;
    }
}
