package com.solronix.open.sales.entity.http.resp;

/**
 * Result of the identity card check: flag "1" passed, else msg.
 */
public class VerifyIDCardRespEntity {
    public String flag;
    public String msg;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
