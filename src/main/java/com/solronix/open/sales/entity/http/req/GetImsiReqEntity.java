/*
 * Carries a SIM query request as strings: order number, SIM ICCID, IMSI, carrier info and device
 * MAC. The base request adds the app, user, time and token fields.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * 查询IMSI请求封装
 */
public class GetImsiReqEntity extends HttpBaseReqEntity {

    /**
     * 订单号
     */
    public String sysOrderId;
    /**
     * sim卡iccid
     */
    public String iccid;
    /**
     * sim卡imsi
     */
    public String imsi;
    /**
     * 卡运营商信息
     */
    public String smsp;
    /**
     * 设备MAC
     */
    public String devMac;

    /**
     * Stores the five arguments in order without checks. The implicit base no-arg constructor runs
     * first and reads the current user to build the token.
     */
    public GetImsiReqEntity(String sysOrderId, String iccid, String imsi, String smsp, String devMac) {
        this.sysOrderId = sysOrderId;
        this.iccid = iccid;
        this.imsi = imsi;
        this.smsp = smsp;
        this.devMac = devMac;
    }

    public String getDevMac() {
        return devMac;
    }

    public String getIccid() {
        return iccid;
    }

    public String getImsi() {
        return imsi;
    }

    public String getSmsp() {
        return smsp;
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setSmsp(String smsp) {
        this.smsp = smsp;
    }

    public void setSysOrderId(String sysOrderId) {
        this.sysOrderId = sysOrderId;
    }
}
