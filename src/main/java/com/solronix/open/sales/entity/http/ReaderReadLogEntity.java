/*
 * Holds the outcome of one card reader operation as nine string fields. They are built either by
 * the nine-argument constructor or by the empty constructor plus setters. The layout is
 * AlivenessLogEntity without the similarity field, and every value is stored as given with no
 * checking.
 */
package com.solronix.open.sales.entity.http;

/**
 * One card reader operation record, kept in the user database until it is uploaded.
 */
public class ReaderReadLogEntity {
    public String timestamp;
    public String deviceId;
    public String deviceName;
    public String result;
    public String errorMsg;
    public String orderId;
    public String operation;
    public String idCardNo;
    public String phone;

    /**
     * Leaves all fields null; callers taking this path must set each value through the setters.
     */
    public ReaderReadLogEntity() {
    }

    /**
     * Assigns by position; all nine parameters are strings, so a swapped pair compiles silently.
     * Here errorMsg is followed directly by orderId, whereas the liveness record puts similarity
     * between them.
     */
    public ReaderReadLogEntity(String timestamp, String deviceId, String deviceName, String result, String errorMsg, String orderId, String operation, String idCardNo, String phone) {
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.result = result;
        this.errorMsg = errorMsg;
        this.orderId = orderId;
        this.operation = operation;
        this.idCardNo = idCardNo;
        this.phone = phone;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOperation() {
        return operation;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
