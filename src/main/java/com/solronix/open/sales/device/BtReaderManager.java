/*
 * Adapts the reader interface to the singleton BluetoothDeviceService and checks ensureRunning
 * with the application context before every call. When the service is available, each method
 * forwards to one service method. When it is not, connect, disconnect, readCard and cancelRead
 * report code 2049 with "The service is not ready" through the owning device manager. Queries
 * return null, 0 or 66 instead, and the remaining commands do nothing.
 */
package com.solronix.open.sales.device;

import com.solronix.open.sales.app.App;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.entity.DeviceEntity;

/**
 * 蓝牙读卡器管理
 */

public class BtReaderManager implements IBtReaderManager {
    public BtReaderManager(IDeviceManager manager){
        deviceManager = manager;
    }

    /**
     * Set by the constructor. DeviceManager passes itself, so failure reports reach its listeners
     * on the main thread.
     */
    public IDeviceManager deviceManager;

    @Override
    public void close() {
        // close stops discovery only and does not disconnect the current reader.
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            BluetoothDeviceService.getInstance().stopDiscovery();
        }
    }

    @Override
    public void connect(String address,String serial){
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            BluetoothDeviceService.getInstance().connect(address, serial);
        }else{
            // A failed connection is reported asynchronously through listeners instead of by
            // throwing.
            deviceManager.dispatchResult(2049,"The service is not ready");
        }

    }

    @Override
    public void disconnect(){
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            BluetoothDeviceService.getInstance().disconnect();
        }else{
            deviceManager.dispatchResult(2049,"The service is not ready");
        }
    }

    @Override
    public void ensureService() {
        // Calls ensureRunning for its side effect and ignores whether the service was ready.
        BluetoothDeviceService.ensureRunning(App.instance);
    }

    @Override
    public boolean isConnected() {
        // Returns false when the service is unavailable, without reporting anything to listeners.
        return BluetoothDeviceService.ensureRunning(App.instance) && BluetoothDeviceService.getInstance().isConnected();
    }



    @Override
    public DeviceEntity getDeviceEntity() {
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            return BluetoothDeviceService.getInstance().getCurrentDevice();
        }
        return null;
    }

    @Override
    public void reset() {
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            // reset restarts discovery on the service.
            BluetoothDeviceService.getInstance().startDiscovery();
        }
    }


    @Override
    public String getReaderId() {
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            // The reader id is the value that readSimImsi returns.
            return BluetoothDeviceService.getInstance().readSimImsi();
        }
        return null;
    }

    @Override
    public byte writeSimCard(String iccid, String sn) {
        if(BluetoothDeviceService.ensureRunning(App.instance)) {
            return BluetoothDeviceService.getInstance().writeCard(iccid,sn);
        }
        // 66 is the failure value for an unavailable service; DeviceManager returns the same
        // number on its own failure paths.
        return 66;
    }

    @Override
    public String getFirmwareVersion() {
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            // Forwards to readSimNumber and passes its return value through unchanged.
            return BluetoothDeviceService.getInstance().readSimNumber();
        }
        return null;
    }

    @Override
    public String getReaderSn() {
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            // Forwards to readSimIccid, the same call that readCard makes.
            return BluetoothDeviceService.getInstance().readSimIccid();
        }
        return null;
    }

    @Override
    public void setAutoConnect(boolean enable){
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            BluetoothDeviceService.getInstance().setAutoDiscover(enable);
        }
    }

    @Override
    public void readCard() {
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            // The value returned by the read is discarded here.
            BluetoothDeviceService.getInstance().readSimIccid();
        }else{
            deviceManager.dispatchResult(2049,"The service is not ready");
        }
    }

    @Override
    public void cancelRead() {
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            BluetoothDeviceService.getInstance().startReadCard();
        }else{
            deviceManager.dispatchResult(2049,"The service is not ready");
        }
    }


    @Override
    public int getStatus() {
        if(BluetoothDeviceService.ensureRunning(App.instance)){
            // Returns 0 when the service is unavailable, matching DeviceManager's default for
            // non-Bluetooth channels.
            return BluetoothDeviceService.getInstance().getConnectType();
        }
        return 0;
    }
}
