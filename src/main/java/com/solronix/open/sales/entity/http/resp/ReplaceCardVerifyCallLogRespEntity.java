package com.solronix.open.sales.entity.http.resp;

import com.solronix.open.sales.entity.http.CallLogEntity;

import java.util.List;

/**
 * Result of the call log check: status "1" passed, else restNums tries are left.
 */
public class ReplaceCardVerifyCallLogRespEntity {
    public String status;
    public String restNums;
    public String isShowSign;
    public List<CallLogEntity> mailList;

    public String getStatus() {
        return status;
    }

    public String getRestNums() {
        return restNums;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    public List<CallLogEntity> getMailList() {
        return mailList;
    }
}
