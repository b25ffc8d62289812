/*
 * Drives a device-list screen from Bluetooth and device-connection events. A scan clears the model
 * cache, the view list and the device manager, then reloads. A connect first asks for location
 * permission and then runs the blocking connect on an IO thread. onResultObject turns numeric
 * result codes into view updates and list reloads. Two flags record whether a Bluetooth toggle or
 * a device connection is in progress, so the matching progress dialog is dismissed once, on the
 * next relevant status event. Every list refresh goes through loadDevices, and attachView must run
 * first because it creates the model the other methods use.
 */
package com.solronix.open.sales.presenter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.DeviceManagerContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.view.DeviceItemEntity;
import com.solronix.open.sales.model.DeviceManagerRepository;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceManagerPresenter extends AbsPresenter<DeviceManagerContract.View, DeviceManagerContract.Model> implements DeviceManagerContract.Presenter {
    /**
     * Set before asking the Bluetooth service to change state; cleared, with the dialog dismissed,
     * by the first 260 event in onResultObject.
     */
    public boolean bluetoothToggling;//手机蓝牙开关功能执行时为true
    /**
     * Set only after location permission is granted in connect; cleared by the next 513, 514 or
     * 515 event.
     */
    public boolean deviceConnecting;//设备连接中为true

    @Override
    public void startDeviceScan() {
        //清空缓存的设备
        model.clearDeviceCache();
        //清空界面设备列表数据
        view.clearDevices();
        // Both caches are emptied before the shared manager is reset, so the following loadDevices
        // fills the view from a fresh model state.
        DeviceManager.getInstance().reset();
        loadDevices();
    }

    /**
     * 禁用蓝牙
     */
    @Override
    public void refreshDevices() {
        //更新状态
        this.bluetoothToggling = true;
        view.showProgressDialog(R.string.try_to_disable_bluetooth);
        view.clearDevices();
        // The current device is disconnected before Bluetooth is disabled; the progress dialog
        // stays up until a 260 event arrives while bluetoothToggling is still true.
        DeviceManager.getInstance().disconnect();

        BluetoothDeviceService.getInstance().disableBluetooth();
    }

    @Override
    public boolean isScanning() {
        // Sets the toggling flag and shows the enable-Bluetooth dialog so the next 260 event
        // dismisses it; the returned value is whatever startDiscovery reports.
        this.bluetoothToggling = true;
        view.showProgressDialog(R.string.try_to_enable_bluetooth);
        return BluetoothDeviceService.getInstance().startDiscovery();
    }

    @Override
    public void stopScan() {
        DeviceManager.getInstance().close();
    }

    @Override
    public void onResultString(int type, String data) {
        // Every string result, whatever its type code, closes the dialog and ends the scan in the
        // view.
        view.dismissProgressDialog();
        view.onScanFinished();
    }

    /**
     * 结果返回
     * @param what 结果状态码
     * @param object 返回数据
     */
    @Override
    public void onResultObject(int what, Object object) {
        // Cases that break reach the loadDevices call after the switch, while cases that return
        // skip it. For example, 257 with a DeviceEntity saves it and reloads, and 258 reloads only
        // when a device is already connected.
        switch (what) {
            //发现设备
            case 257:
                if (object instanceof DeviceEntity) {
                    this.model.saveDevice((DeviceEntity) object);
                } else {
                    // A 257 event whose payload is not a DeviceEntity is ignored, with no reload.
                    return;
                }
                break;
            //扫描开始
            case 258:
                this.view.onScanStarted();
                if (DeviceManager.getInstance().isConnected()) {
                    break;
                } else {
                    return;
                }
            //扫描结束
            case 259:
                this.view.onScanFinished();
                return;
            //蓝牙状态变化
            case 260:
                // Only the first state event after a toggle request closes the dialog; later ones
                // leave the dialog alone.
                if (this.bluetoothToggling) {
                    this.bluetoothToggling = false;
                    this.view.dismissProgressDialog();
                }
                // A non-Integer payload updates neither state; any Integer other than STATE_ON,
                // including transitional states, is reported as disabled.
                if (object instanceof Integer) {
                    if ((int) object == BluetoothAdapter.STATE_ON) {
                        this.view.onBluetoothEnabled();
                    } else {
                        this.view.onBluetoothDisabled();
                    }
                }
                return;
            // 513 has no body and falls into 515, so both share the handling below.
            case 513:

            case 515:
                if (this.deviceConnecting) {
                    this.deviceConnecting = false;
                    this.view.dismissProgressDialog();
                }
                //状态变化后重新获取设备列表
                loadDevices();
                return;
            //连接失败
            case 514:
                if (this.deviceConnecting) {
                    this.deviceConnecting = false;
                    this.view.dismissProgressDialog();
                }
                view.showToast("连接失败");
                loadDevices();
                return;

            default:
                return;
        }
        loadDevices();
    }

    @Override
    public void attachView(DeviceManagerContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // Sets channel 0x01 and turns off auto-connect on the shared singleton before the model is
        // created.
        DeviceManager.getInstance().setChannel(0x01);
        DeviceManager.getInstance().setAutoConnect(false);
        model = new DeviceManagerRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void connect(final DeviceEntity entity) {
        subscriptions.add(
                view.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Boolean hasPermission) {
                                // When permission is denied, only a toast is shown: no flag is set
                                // and no connect starts.
                                if (!hasPermission) {
                                    view.showToast(R.string.have_no_location_permission);
                                } else {
                                    deviceConnecting = true;
                                    view.showProgressDialog(R.string.connecting_device);
                                    connectDevice(entity);
                                }
                            }
                        })
        );
    }
    private void connectDevice(final DeviceEntity entity) {
        //更新状态
        view.showProgressDialog(R.string.connecting_device);
        subscriptions.add(
                Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        // This blocking call runs on an IO scheduler thread; the empty-string
                        // emission only signals that it returned.
                        DeviceManager.getInstance().connect(entity);
                        // Skips emitting if the subscriber unsubscribed while connect was
                        // blocking.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext("");
                            subscriber.onCompleted();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                // Completion and error both close the dialog on the main thread,
                                // but deviceConnecting stays true until a status event clears it.
                                view.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.dismissProgressDialog();
                            }

                            @Override
                            public void onNext(Object o) {
                            }
                        })
        );
    }

    @Override
    public void destroy() {
        // The shared device manager is closed before the base cleanup runs.
        DeviceManager.getInstance().close();
        super.destroy();
    }

    @Override
    public void disconnect() {
        DeviceManager.getInstance().disconnect();
        loadDevices();
    }

    @Override
    public boolean isBluetoothOn() {
        // Short-circuits, so the enabled check runs only when ensureRunning returns true.
        return BluetoothDeviceService.ensureRunning(view.getAppContext())
                && BluetoothDeviceService.getInstance().isBluetoothEnabled();
    }

    private void loadDevices() {
        // Each call adds a new subscription to the model's device stream. Errors and completion
        // are ignored, so on failure the view keeps its last list.
        subscriptions.add(model.observeDevices()
                .subscribe(new Subscriber<List<DeviceItemEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<DeviceItemEntity> deviceItemEntities) {
                        view.updateDevices(deviceItemEntities);
                    }
                })
        );
    }
}
