/*
 * Tags a device row with a type code, and getDevice refuses the two non-data codes.
 */
package com.solronix.open.sales.entity.view;

import com.solronix.open.sales.entity.DeviceEntity;

public class DeviceItemEntity {
    public static final int TYPE_NON_DATA_1 = 1;
    public static final int TYPE_NON_DATA_2 = 2;
    public static final int TYPE_DATA = 3;

    public int type;
    public DeviceEntity device;

    public DeviceItemEntity(int type, DeviceEntity device) {
        this.type = type;
        this.device = device;
    }

    public DeviceEntity getDevice() {
        // Only codes 1 and 2 throw. Any other value, not just TYPE_DATA, returns device, which can
        // be null because the constructor and setDevice assign it without a check.
        if (type == TYPE_NON_DATA_1 || type == TYPE_NON_DATA_2) {
            throw new IllegalArgumentException("type must be TYPE_DATA");
        }
        return device;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDevice(DeviceEntity device) {
        this.device = device;
    }

    public int getType() {
        return type;
    }
}
