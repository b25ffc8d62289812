/*
 * Holds a device deposit response as eight plain string fields with matching getters and setters
 * and no logic, so values pass through unchanged and unparsed.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Describe:设备押金Resp
 */

public class CashDepositRespEntity {

    /**
     * depositFee, needValue and thresholdValue are strings, so comparing them as numbers requires
     * parsing them first and deciding how to handle null or non-numeric text.
     */
    public String depositFee;
    public String needValue;
    public String thresholdValue;
    /**
     * backTransactionId, backMoneyTime and meetCondTime are stored as given; no method here parses
     * or formats the times.
     */
    public String backTransactionId;
    public String backMoneyTime;
    public String userId;
    public String meetCondTime;
    /**
     * depositState is raw text; this class has no constants or label helper for it.
     */
    public String depositState;

    public String getDepositFee() {
        return depositFee;
    }

    public String getNeedValue() {
        return needValue;
    }

    public String getThresholdValue() {
        return thresholdValue;
    }

    public String getBackTransactionId() {
        return backTransactionId;
    }

    public String getBackMoneyTime() {
        return backMoneyTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getMeetCondTime() {
        return meetCondTime;
    }

    public String getDepositState() {
        return depositState;
    }

    public void setDepositFee(String depositFee) {
        this.depositFee = depositFee;
    }

    public void setNeedValue(String needValue) {
        this.needValue = needValue;
    }

    public void setThresholdValue(String thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public void setBackTransactionId(String backTransactionId) {
        this.backTransactionId = backTransactionId;
    }

    public void setBackMoneyTime(String backMoneyTime) {
        this.backMoneyTime = backMoneyTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMeetCondTime(String meetCondTime) {
        this.meetCondTime = meetCondTime;
    }

    public void setDepositState(String depositState) {
        this.depositState = depositState;
    }
}
