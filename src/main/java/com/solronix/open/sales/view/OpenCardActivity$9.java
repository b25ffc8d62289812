package com.solronix.open.sales.view;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.DialogUtil;

/**
 * Result of the reader check on resume and on each device state change. A lost reader shows the
 * disconnected dialog, whose two buttons ($9$1, $9$2) both open DeviceManagerActivity; it is not
 * stacked on a dialog already showing. A connected reader closes that dialog.
 */
public class OpenCardActivity$9 extends DeviceManagerChangedListener {
    public final OpenCardActivity this$0;

    public OpenCardActivity$9(OpenCardActivity openCardActivity) {
        super(openCardActivity);
        this$0 = openCardActivity;
    }

    @Override
    public void onConnected() {
        this$0.dismissDeviceIsDisConnectedDialog();
    }

    @Override
    public void onDisconnected() {
        OpenCardActivity activity = this$0;
        if (activity.mDialogTwoButton != null && activity.mDialogTwoButton.isShowing()) {
            return;
        }
        activity.mDialogTwoButton = DialogUtil.createCommonTwoButtonDialog(activity,
                activity.getString(R.string.ble_disconnected), R.drawable.icon_alarm,
                activity.getString(R.string.open_card_close), activity.getString(R.string.connect),
                R.color.blue, R.color.red, new OpenCardActivity$9$1(this), new OpenCardActivity$9$2(this), false);
        activity.mDialogTwoButton.show();
    }
}
