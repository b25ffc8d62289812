package com.cyrelio.sdk;

import com.cyrelio.sdk.utils.ByteUtils;

/**
 * What a reader reports about itself. retCode is 0 once the reader answered, otherwise a client
 * result code (2 no answer, 208 busy, ...). deviceType: 1 Bluetooth, 2 NFC, 3 USB OTG, 4 serial,
 * 5 other.
 */
public class DeviceInfo {
    public byte deviceType;
    public int retCode;
    public String rawInfo;
    public String model;
    public String softwareVersion;
    public String hardwareVersion;
    public String deviceId;
    public String mac;
    public String btAddress;
    public byte[] serialNumber;
    public byte[] pin;
    public int keypadType;

    public DeviceInfo(byte deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "DeviceInfo{deviceType=" + deviceType
                + ", retCode=" + retCode
                + ", model=" + model
                + ", softwareVersion=" + softwareVersion
                + ", hardwareVersion=" + hardwareVersion
                + ", deviceId=" + deviceId
                + ", mac=" + mac
                + ", btAddress=" + btAddress
                + ", serialNumber=" + ByteUtils.toHexString(serialNumber)
                + ", keypadType=" + keypadType
                + ", rawInfo=" + rawInfo + "}";
    }
}
