/*
 * Keeps an in-memory list of discovered devices and turns it into a sectioned display list. A
 * header row of type 1 precedes the enabled devices and a header of type 2 precedes the disabled
 * ones. Each device is marked connected or not. saveDevice adds a device unless its serial is
 * already present. observeDevices also merges in the currently connected device. The list is
 * created in attach, so attach must run before the other methods.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.DeviceManagerContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.view.DeviceItemEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceManagerRepository implements DeviceManagerContract.Model {

    private List<DeviceEntity> deviceEntities;

    @Override
    public void attach(Context context2Create) {
        deviceEntities = new ArrayList<>();
    }

    @Override
    public void saveDevice(DeviceEntity device) {
        // Serials are compared with TextUtils.equals, so two null serials count as duplicates. The
        // first entry saved for a serial is kept.
        boolean find = false;
        for (DeviceEntity deviceEntity : deviceEntities) {
            if (TextUtils.equals(deviceEntity.getSerial(), device.getSerial())) {
                find = true;
                break;
            }
        }
        if (!find) {
            deviceEntities.add(device);
        }

    }

    @Override
    public void clearDeviceCache() {
        deviceEntities.clear();
    }

    @Override
    public Observable<List<DeviceItemEntity>> observeDevices() {
        return Observable.create(new Observable.OnSubscribe<List<DeviceItemEntity>>() {
            @Override
            public void call(Subscriber<? super List<DeviceItemEntity>> subscriber) {
                // The loop below works on a snapshot copy. The entries themselves are shared, so
                // setEnabled and setConnected change the cached objects too.
                List<DeviceEntity> deviceCloneEntities = new ArrayList<>(deviceEntities);
                String serial = null;
                if (DeviceManager.getInstance().isConnected()) {
                    DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
                    if(deviceEntity != null){
                        serial = deviceEntity.getSerial();
                        boolean find = false;
                        for (DeviceEntity temp : deviceEntities) {
                            if (TextUtils.equals(temp.getSerial(), serial)) {
                                // An already-cached entry for the connected serial is marked
                                // enabled. It is already in the snapshot, so it is not added
                                // again.
                                temp.setEnabled(true);
                                find = true;
                                break;
                            }
                        }
                        if (!find) {
                            // A connected device not yet cached is added to both the cache and the
                            // snapshot, so it is shown and remembered.
                            deviceEntities.add(deviceEntity);
                            deviceCloneEntities.add(deviceEntity);
                        }
                    }

                }
                List<DeviceItemEntity> availableItems = new ArrayList<>();
                List<DeviceItemEntity> disableItems = new ArrayList<>();
                for (DeviceEntity tempDevice : deviceCloneEntities) {
                    // serial stays null when nothing is connected, so every device is then marked
                    // not connected.
                    if (serial != null && serial.equals(tempDevice.getSerial())) {
                        tempDevice.setConnected(true);
                    } else {
                        tempDevice.setConnected(false);
                    }
                    // Device rows use type 3. Types 1 and 2 are section headers that carry no
                    // device.
                    DeviceItemEntity item = new DeviceItemEntity(3,tempDevice);
                    if (tempDevice.isEnabled()) {
                        availableItems.add(item);
                    } else {
                        disableItems.add(item);
                    }
                }
                deviceCloneEntities.clear();
                List<DeviceItemEntity> displayItemEntities = new ArrayList<>();
                // A header is added only for a non-empty section. For example, two enabled devices
                // and one disabled device give five rows: header 1, two devices, header 2, one
                // device.
                if (availableItems.size() > 0) {
                    displayItemEntities.add(new DeviceItemEntity(1, null));
                    displayItemEntities.addAll(availableItems);
                }
                if (disableItems.size() > 0) {
                    displayItemEntities.add(new DeviceItemEntity(2, null));
                    displayItemEntities.addAll(disableItems);
                }
                availableItems.clear();
                disableItems.clear();
                // Nothing is emitted if the subscriber has already unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(displayItemEntities);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void destroy() {
        clearDeviceCache();
    }
}
