/*
 * Holds the outcome of one card write as seven public strings set only by the constructor. There
 * are no getters or setters, so readers access the fields directly. The fields mirror the first
 * seven of ReaderReadLogEntity, without idCardNo and phone.
 */
package com.solronix.open.sales.entity.http;

/**
 * One card writing record, uploaded right after the card was written.
 */
public class WriteCardTimeEntity {
    public String timestamp;
    public String deviceId;
    public String deviceName;
    public String result;
    public String errorMsg;
    public String orderId;
    public String operation;

    public WriteCardTimeEntity(String timestamp, String deviceId, String deviceName, String result, String errorMsg, String orderId, String operation) {
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.result = result;
        this.errorMsg = errorMsg;
        this.orderId = orderId;
        this.operation = operation;
    }
}
