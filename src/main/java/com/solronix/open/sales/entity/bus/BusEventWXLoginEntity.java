package com.solronix.open.sales.entity.bus;

/**
 * Result of a WeChat authorisation (SendAuth): errCode as in BaseResp.ErrCode, code the
 * authorisation code on success.
 */
public class BusEventWXLoginEntity {
    public int errCode;
    public String code;

    public BusEventWXLoginEntity(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
