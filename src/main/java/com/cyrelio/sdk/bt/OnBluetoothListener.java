package com.cyrelio.sdk.bt;

/**
 * Told when the link to the Bluetooth reader comes up (true) or goes down (false).
 */
public interface OnBluetoothListener {
    void onConnectChanged(boolean connected);
}
