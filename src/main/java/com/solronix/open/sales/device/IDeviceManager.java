/*
 * Declares the device-manager contract: channel and manufacturer constants, a result listener with
 * two overloads, and the connection, card and status operations that implementations route to a
 * backend. getChannel and setChannel carry the Channel annotation, so lint checks that callers
 * pass one of the listed constants.
 */
package com.solronix.open.sales.device;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.solronix.open.sales.entity.DeviceEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>设备管理器抽象</p>
 */

public interface IDeviceManager {

    /**
     * Source-retention IntDefs exist only for lint checks; at runtime the values are plain ints.
     */
    @IntDef({CHANNEL_NONE, CHANNEL_DEFAULT, CHANNEL_BLUETOOTH, CHANNEL_SERIAL,CHANNEL_USB,CHANNEL_PHONE,CHANNEL_NETWORK})
    @Retention(RetentionPolicy.SOURCE)
    @interface Channel {
    }
    @IntDef({MANUFACTURER_DEFAULT, MANUFACTURER_HUAHONG, MANUFACTURER_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    @interface Manufacturer {
    }


    /**
     * DeviceManager compares against the literal -1 as well as this name, so its value must stay
     * -1.
     */
    int CHANNEL_NONE = -1;
    int CHANNEL_DEFAULT = 0;
    int CHANNEL_BLUETOOTH = 1;
    int CHANNEL_SERIAL = 2;
    int CHANNEL_USB = 3;
    int CHANNEL_PHONE = 4;
    int CHANNEL_NETWORK = 5;

    int MANUFACTURER_DEFAULT = 0;
    int MANUFACTURER_HUAHONG = 1;
    int MANUFACTURER_OTHER = 2;

    /**
     * The overload that runs depends on which dispatchResult is used: a String info goes to the
     * second, and anything passed as Object goes to the first.
     */
    interface OnDeviceResultListener {
        void onResult(int errorCode, Object extra);
        void onResult(int errorCode, String info);
    }

    void addListener(OnDeviceResultListener listener);

    void dispatchResult(int errorCode,Object extra);
    void dispatchResult(int errorCode,String info);

    void removeListener(OnDeviceResultListener listener);

    boolean hasListener(OnDeviceResultListener listener);

    /**
     * <p>获取设备管理器通道</p>
     */
    @Channel
    int getChannel();

    /**
     * <p>设置设备管理器所使用的通道</p>
     * @param channel
     */
    void setChannel(@Channel int channel);

    void connect(@NonNull DeviceEntity entity);

    void disconnect();

    void setAutoConnect(boolean enable);


    int getStatus();

    void ensureService();

    boolean isConnected();

    DeviceEntity getDeviceEntity();

    void reset();

    void readCard();

    void cancelRead();

    String getReaderId();

    // get device firmware version
    String getFirmwareVersion();
    // get iccid
    String getReaderSn();

    /**
     * Returns a status byte rather than throwing; DeviceManager uses 66 for failure, and
     * PhoneManager returns 1 or 0.
     */
    byte writeSimCard(String iccid, String sn);

    // clear res
    void close();

    // read the phone's device ID
    String getDeviceId2();
}
