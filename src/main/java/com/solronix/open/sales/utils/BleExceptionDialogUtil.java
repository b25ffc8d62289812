package com.solronix.open.sales.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.solronix.open.sales.pay.PaySDKCallback;

/**
 * Prompt for a reader that is not ready over Bluetooth.
 */
public class BleExceptionDialogUtil {

    /**
     * Shows the prompt for the status: a new alarm dialog when dialog is null, otherwise the given
     * one rebound to this status and listeners. Nothing is shown for NORMAL.
     *
     * @return the dialog shown, or the given dialog for NORMAL
     */
    public static Dialog dealBleException(Dialog dialog, PaySDKCallback.PAY_BLE_STATUS status, Activity activity,
                                          View.OnClickListener cancelOnClick, View.OnClickListener confirmOnClick) {
        String message;
        switch (status) {
            case BLUETOOTH_OFF:
                message = "蓝牙尚未开启，请先开启蓝牙并连接设备";
                break;
            case DEVICE_NOT_CONNECTED:
                message = "设备尚未连接，请先连接设备";
                break;
            default:
                return dialog;
        }
        if (dialog == null) {
            dialog = DialogUtil.createAlarmDialog(activity, message, "取消", "连接", cancelOnClick, confirmOnClick);
        } else {
            DialogUtil.bindAlarmButtons(dialog, message, "取消", "连接", cancelOnClick, confirmOnClick);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }
}
