package com.cyrelio.sdk.bt;

import android.bluetooth.BluetoothSocket;

/**
 * Takes a Bluetooth socket that was connected outside the client; null means the connection
 * attempt failed.
 */
public interface IBtConnectListener {
    void onConnected(BluetoothSocket socket);
}
