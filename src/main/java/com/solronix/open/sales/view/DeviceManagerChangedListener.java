package com.solronix.open.sales.view;

import android.app.Activity;

/**
 * What a screen does when the reader's connection is checked: onConnected while a reader is
 * connected, onDisconnected otherwise. The screen that asks is kept for subclasses.
 */
public abstract class DeviceManagerChangedListener {
    public final Activity activity;

    public DeviceManagerChangedListener(Activity activity) {
        this.activity = activity;
    }

    public abstract void onConnected();

    public abstract void onDisconnected();
}
