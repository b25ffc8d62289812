/*
 * Holds a device ID check response: seven string fields with getters and setters and no logic,
 * each keeping whatever value was set, including null.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Describe:设备ID校验Resp
 */

public class CheckDeviceIdRespEntity {

    public String superInviteCode;     // 上级商户码
    public String channelName;         // 渠道名称
    /**
     * superLived is a string, not a boolean, so callers must compare its text rather than test it
     * as a flag.
     */
    public String superLived;          // 是否网点
    /**
     * attribute holds the raw value and attributeStr its name as a separate field. Nothing here
     * keeps the two in step, so setting one does not update the other.
     */
    public String attribute;           // 标识
    public String superMerchantName;   // 上级网点名
    public String attributeStr;        // 标识名
    public String descStr;             // 文案

    public String getSuperInviteCode() {
        return superInviteCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getSuperLived() {
        return superLived;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getSuperMerchantName() {
        return superMerchantName;
    }

    public String getAttributeStr() {
        return attributeStr;
    }

    public String getDescStr() {
        return descStr;
    }

    public void setSuperInviteCode(String superInviteCode) {
        this.superInviteCode = superInviteCode;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setSuperLived(String superLived) {
        this.superLived = superLived;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setSuperMerchantName(String superMerchantName) {
        this.superMerchantName = superMerchantName;
    }

    public void setAttributeStr(String attributeStr) {
        this.attributeStr = attributeStr;
    }

    public void setDescStr(String descStr) {
        this.descStr = descStr;
    }
}
