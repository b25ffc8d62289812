package com.solronix.open.sales.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Alert dialogs shown at once.
 */
public class AlertDialogHelper {

    /**
     * Builds the alarm dialog of DialogUtil (alarm icon, blue cancel, red confirm, not cancelable)
     * and shows it. The listeners close it themselves.
     *
     * @return the dialog, showing
     */
    public static Dialog createAlertDialog(Activity activity, String message, String cancel, String confirm,
                                           View.OnClickListener cancelOnClick, View.OnClickListener confirmOnClick) {
        Dialog dialog = DialogUtil.createAlarmDialog(activity, message, cancel, confirm, cancelOnClick, confirmOnClick);
        dialog.show();
        return dialog;
    }
}
