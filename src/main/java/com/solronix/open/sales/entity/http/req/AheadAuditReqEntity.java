/*
 * Carries the fields of an early audit request as strings: name, ID number, period, order number,
 * address, document type and device MAC. Base class fields such as token and timestamp are filled
 * before this constructor's body runs.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 提前审核请求
 */
public class AheadAuditReqEntity extends HttpBaseReqEntity {
    public String userName;
    /**
    * 身份证号
     */
    public String iDcard;
    /**
     * 期数
     */
    public String period;
    /**
     * 乐赠订单号
     */
    public String sysOrderId;
    /**
     * 地址
     */
    public String userAddress;
    /**
     * 证件类型
     */
    public String papersType;
    /**
     * 设备MAC
     */
    public String devMac;

    /**
     * Implicitly calls the base no-arg constructor, which reads the current user. The idcard
     * argument is stored in the field spelled iDcard.
     */
    public AheadAuditReqEntity(String userName, String idcard, String period, String sysOrderId, String userAddress, String papersType, String devMac) {
        this.userName = userName;
        this.iDcard = idcard;
        this.period = period;
        this.sysOrderId = sysOrderId;
        this.userAddress = userAddress;
        this.papersType = papersType;
        this.devMac = devMac;
    }

    public String getDevMac() {
        return devMac;
    }

    public String getPapersType() {
        return papersType;
    }

    public String getPeriod() {
        return period;
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The getter and setter keep the field's iDcard spelling, as getiDcard and setiDcard, rather
     * than a camel-cased form.
     */
    public String getiDcard() {
        return iDcard;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public void setPapersType(String papersType) {
        this.papersType = papersType;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setSysOrderId(String sysOrderId) {
        this.sysOrderId = sysOrderId;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setiDcard(String iDcard) {
        this.iDcard = iDcard;
    }
}
