/*
 * Reacts to the detach broadcast registered by openUsbDevice, whatever device detached: clears the
 * client's deviceInfo and closes its USB connection and receiver.
 */
package com.cyrelio.sdk.otg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrelio.sdk.DeviceInfo;

public class UsbDetachReceiver extends BroadcastReceiver {
    public final OtgReadClient client;

    public UsbDetachReceiver(OtgReadClient outer) {
        client = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OtgReadClient.setDeviceInfo(client, (DeviceInfo) null);
        client.closeUsbDevice();
    }
}
