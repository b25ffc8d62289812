/*
 * Defines the operations that DeviceManager forwards to a Bluetooth reader backend, covering
 * connection, discovery, card reads and writes, and status queries.
 */
package com.solronix.open.sales.device;

import com.solronix.open.sales.entity.DeviceEntity;

/**
 * 设备接口定义
 */

public interface IBtReaderManager{
    void close();

    void connect(String address,String serial);

    void disconnect();

    void ensureService();

    boolean isConnected();

    DeviceEntity getDeviceEntity();

    void reset();

    String getReaderId();

    byte writeSimCard(String iccid, String sn);

    String getFirmwareVersion();

    String getReaderSn();

    void setAutoConnect(boolean enable);

    void readCard();

    void cancelRead();

    int getStatus();
}
