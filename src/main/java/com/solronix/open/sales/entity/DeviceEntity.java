/*
 * Holds a device's name, address, serial, byte type and its enabled and connected flags as public
 * fields with plain accessors. No method checks or converts a value.
 */
package com.solronix.open.sales.entity;

public class DeviceEntity {
    /**
     * Device state codes are kept as byte constants so they compare directly with byte values.
     * Only 0, 1 and 3 are defined.
     */
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_READY = 1;
    public static final byte STATE_ERROR = 3;
    public String name;
    public String address;
    /**
     * Both flags default to false until their setters are called.
     */
    public boolean enabled;
    public boolean connected;
    public byte type;
    public String serial;

    public String getSerial() {
        return serial;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public byte getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isConnected() {
        return connected;
    }
}
