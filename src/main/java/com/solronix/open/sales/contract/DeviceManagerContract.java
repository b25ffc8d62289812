/*
 * Declares the Bluetooth device-manager screen's contract: the presenter scans, stops, rescans,
 * connects and disconnects, and the model emits device lists, saves a device and clears its cache.
 * The view is told when scanning starts and finishes, when Bluetooth goes off or on, and receives
 * each device list.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.view.DeviceItemEntity;

import java.util.List;

import rx.Observable;

/**
 * 设备管理 contract 约束页.
 */
public interface DeviceManagerContract {
    interface Presenter extends IPresenter<DeviceManagerContract.View, DeviceManagerContract.Model> {

        /**
         * 蓝牙是否已开启
         *
         * @return true 已开启
         */
        boolean isBluetoothOn();

        /**
         * 是否处于正在扫描状态
         *
         * @return true 正在扫描
         */
        boolean isScanning();

        /**
         * 扫描设备
         */
        void startDeviceScan();

        /**
         * 停止扫描设备
         */
        void stopScan();

        /**
         * 重新开始扫描设备
         */
        void refreshDevices();

        /**
         * 连接设备
         */
        void connect(DeviceEntity deviceEntity);

        /**
         * 断开连接
         */
        void disconnect();

    }

    interface View extends IView<DeviceManagerContract.Presenter> {
        /**
         * 展示设备列表
         *
         * @param deviceItemEntityList 结果数据
         */
        void updateDevices(List<DeviceItemEntity> deviceItemEntityList);

        /**
         * Same signature as Presenter.connect; disconnect below mirrors the presenter's as well.
         */
        void connect(DeviceEntity deviceEntity);

        void disconnect();

        void clearDevices();

        /**
         * onScanStarted and onScanFinished pair with isScanning on the presenter, which reports
         * whether a scan is running.
         */
        void onScanStarted();

        void onScanFinished();

        void onBluetoothDisabled();

        void onBluetoothEnabled();
    }


    interface Model extends IModel {

        void saveDevice(DeviceEntity device);

        /**
         * Emits whole lists of the same item type that View.updateDevices takes, so each list can
         * be handed over as is.
         */
        Observable<List<DeviceItemEntity>> observeDevices();

        /**
         * The view's own clearDevices is declared separately from this cache clear.
         */
        void clearDeviceCache();
    }
}
