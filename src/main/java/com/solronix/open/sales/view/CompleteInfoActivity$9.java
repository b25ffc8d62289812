/*
 * Opens DeviceManagerActivity with the flag true; onDeviceChanged attaches this listener to the
 * title's right side when a device is connected.
 */
package com.solronix.open.sales.view;

import android.view.View;

public class CompleteInfoActivity$9 implements View.OnClickListener {
    private final CompleteInfoActivity outer;

    public CompleteInfoActivity$9(CompleteInfoActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.startActivity(DeviceManagerActivity.createIntent(outer, true));
    }

}
