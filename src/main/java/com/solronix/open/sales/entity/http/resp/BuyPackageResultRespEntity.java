/*
 * Carries the result of a package purchase: a status string, a description and an invite code,
 * with four constants naming the status values.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Describe:买卡结果Resp
 */

public class BuyPackageResultRespEntity {

    /**
     * status holds raw text, so compare it with these constants using equals, as in
     * SUCCEED.equals(status), not ==.
     */
    public static final String IN_PROGRESS = "1";

    public static final String SUCCEED = "2";

    public static final String FAILED = "3";

    public static final String CLOSED = "4";

    public String inviteCode = "";

    public String status;

    public String descStr;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getStatus() {
        return status;
    }

    public String getDescStr() {
        return descStr;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescStr(String descStr) {
        this.descStr = descStr;
    }
}
