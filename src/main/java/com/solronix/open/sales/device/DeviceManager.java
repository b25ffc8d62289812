/*
 * Routes card-reader operations to the backend selected by the current channel and broadcasts
 * result codes to registered listeners. One shared INSTANCE is built at class load; its
 * constructor reads the phone's device id and wires up a BtReaderManager that reports back through
 * this object. connect or setChannel chooses the channel. Most operations then act only on the
 * Bluetooth channel and return null, 0 or false otherwise, while writeSimCard also supports the
 * phone channel. dispatchResult posts one callback per listener onto the main thread, so listeners
 * run later, never inside the caller's stack.
 */
package com.solronix.open.sales.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.solronix.open.sales.app.App;
import com.solronix.open.sales.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备连接管理器
 */

public class DeviceManager implements IDeviceManager {
    /**
     * A plain list, so duplicates are allowed and each registered copy gets its own callback; null
     * entries are skipped during dispatch.
     */
    public List<OnDeviceResultListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread
     * dispatches them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // 读卡器管理
    public IBtReaderManager btReaderManager;
    /**
     * Starts at CHANNEL_NONE, so readCard, cancelRead and writeSimCard called before connect or
     * setChannel report code 1793.
     */
    public int channel = CHANNEL_NONE;
    /**
     * Created only by setChannel(CHANNEL_PHONE); writeSimCard on the phone channel relies on that
     * call having happened first.
     */
    public IPhoneManager phoneManager;
    /**
     * Built during class initialisation. If App.instance is still null, the resulting exception is
     * caught and the fixed fallback id is used.
     */
    public static final DeviceManager INSTANCE = new DeviceManager();

    public String deviceId;
    public DeviceManager(){
        TelephonyManager manager = null;
        try {
            // Any failure here, such as a missing permission, falls back to the fixed id, as does
            // a service object that is not a TelephonyManager.
            Object object = App.instance.getSystemService(Context.TELEPHONY_SERVICE);
            if (object instanceof TelephonyManager) {
                manager = (TelephonyManager) object;
                deviceId = manager.getDeviceId();
            } else {
                deviceId = "8679050200000222";
            }
        }catch (Exception e){
            deviceId = "8679050200000222";
        }
        // Passing this lets the reader manager's failure reports reach this object's listeners.
        btReaderManager = new BtReaderManager(this);
    }

    @Override
    public void addListener(OnDeviceResultListener listener){
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnDeviceResultListener listener){
        listeners.remove(listener);
    }

    @Override
    public boolean hasListener(OnDeviceResultListener listener){
        return listeners.contains(listener);
    }

    @Override
    public void dispatchResult(final int errorCode,final Object extra){
        // Each listener gets its own posted Runnable that captures the code and extra.
        for(final OnDeviceResultListener listener:listeners){
            if(null == listener){
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(errorCode, extra);
                }
            });
        }
    }

    @Override
    public void dispatchResult(final int errorCode, final String info) {
        for(final OnDeviceResultListener listener:listeners){
            if(null == listener){
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(errorCode,info);
                }
            });
        }
    }

    @Override
    public void setChannel(int channel) {
        // Only the phone channel needs setup; other values are stored as given.
        this.channel = channel;
        // Other Manager Init
        if(this.channel == CHANNEL_PHONE){
            if(phoneManager == null){
                phoneManager = new PhoneManager();
            }
        }
    }

    @Override
    public void connect(@NonNull DeviceEntity entity) {
        // Type 1 starts a Bluetooth connection whose outcome comes from the service. Types 0 and 3
        // need no connection and post code 513 at once. Any other type leaves both the channel and
        // the listeners untouched.
        if(entity.getType() == 1){
            channel = CHANNEL_BLUETOOTH;
            btReaderManager.connect(entity.getAddress(),entity.getSerial());
        }else if(entity.getType() == 0){
            channel = CHANNEL_DEFAULT;
            // The cast picks the Object overload; a bare null would resolve to the more specific
            // String overload.
            dispatchResult(513,(Object) null);
        }else if(entity.getType() == 3){
            channel = CHANNEL_USB;
            dispatchResult(513,(Object) null);
        }
    }

    @Override
    public void disconnect() {
        if(channel == CHANNEL_BLUETOOTH){
            btReaderManager.disconnect();
        }
        // The channel is cleared even when the Bluetooth disconnect reports that the service is
        // not ready.
        channel = CHANNEL_NONE;
    }

    @Override
    public void setAutoConnect(boolean enable){
        if(channel == CHANNEL_BLUETOOTH){
            btReaderManager.setAutoConnect(enable);
        }
    }

    @Override
    public void ensureService() {
        if(channel == CHANNEL_BLUETOOTH && btReaderManager !=null){
            btReaderManager.ensureService();
        }
    }

    @Override
    public boolean isConnected() {
        boolean ret = false;
        if(channel == CHANNEL_BLUETOOTH){
            ret =  btReaderManager.isConnected();
        }
        return ret;
    }

    @Override
    public int getChannel() {
        return channel;
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity ret = null;
        if(channel == CHANNEL_BLUETOOTH){
            ret = btReaderManager.getDeviceEntity();
        }
        return ret;
    }

    @Override
    public void reset() {
        // Unlike most methods, reset and close act on the Bluetooth manager whatever the channel.
        if(btReaderManager != null){
            btReaderManager.reset();
        }
    }

    @Override
    public void readCard() {
        // Only CHANNEL_NONE reports 1793; on other non-Bluetooth channels this call does nothing.
        if(channel == -1){
            reportNoChannel();
        }else{
            if(channel == CHANNEL_BLUETOOTH){
                if(btReaderManager == null){
                    dispatchResult(770,"Not found Reader");
                }else{
                    btReaderManager.readCard();
                }
            }
        }
    }

    @Override
    public void cancelRead() {
        // Unlike readCard, every non-Bluetooth channel reports code 1793 here.
        if(channel == CHANNEL_BLUETOOTH){
            if(btReaderManager == null){
                dispatchResult(770,"Not found Reader");
            }else {
                btReaderManager.cancelRead();
            }
        }else{
            reportNoChannel();
        }
    }

    @Override
    public int getStatus() {
        int ret = 0;
        if(channel == CHANNEL_BLUETOOTH){
            ret = btReaderManager.getStatus();
        }
        return ret;
    }

    @Override
    public String getReaderId() {
        String ret = null;
        if(channel == CHANNEL_BLUETOOTH){
            ret = btReaderManager.getReaderId();
        }
        return ret;
    }

    @Override
    public String getReaderSn() {
        String ret = null;
        if(channel == CHANNEL_BLUETOOTH){
            ret = btReaderManager.getReaderSn();
        }
        return ret;
    }

    @Override
    public byte writeSimCard(String iccid, String sn) {
        // Returns 66 on every path where no backend performs the write: no channel, a missing
        // reader, or a channel other than Bluetooth and phone.
        if(channel == -1){
            reportNoChannel();
        }else{
            if(channel == CHANNEL_BLUETOOTH){
                if(btReaderManager == null){
                    dispatchResult(770,"Not found Reader");
                }else{
                    return btReaderManager.writeSimCard(iccid, sn);
                }
            }else if(channel == CHANNEL_PHONE){
                // Passes the result of PhoneManager's write straight back to the caller.
                return phoneManager.writeSimCard(iccid, sn);
            }
        }
        return 66;
    }

    @Override
    public String getFirmwareVersion() {
        String ret = null;
        if(channel == CHANNEL_BLUETOOTH){
            ret = btReaderManager.getFirmwareVersion();
        }
        return ret;
    }

    @Override
    public void close() {
        if(btReaderManager != null) {
            btReaderManager.close();
        }
    }

    @Override
    public String getDeviceId2() {
        // Returns the id captured once in the constructor, either the telephony value or the
        // fallback.
        return deviceId;
    }

    public static DeviceManager getInstance(){
        return INSTANCE;
    }

    private void reportNoChannel(){
        dispatchResult(1793,"No channel can used");
    }
}
