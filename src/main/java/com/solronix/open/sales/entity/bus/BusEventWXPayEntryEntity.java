package com.solronix.open.sales.entity.bus;

/**
 * Result of a WeChat payment: errCode as in BaseResp.ErrCode (0 paid, -2 cancelled).
 */
public class BusEventWXPayEntryEntity {
    public int errCode;

    public BusEventWXPayEntryEntity(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
