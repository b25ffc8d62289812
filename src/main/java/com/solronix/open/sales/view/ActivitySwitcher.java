package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;

/**
 * Screen switches that leave the current flow.
 */
public class ActivitySwitcher {

    /**
     * Opens the login screen in a fresh task, closing every screen of the current one. The context
     * may be the application's.
     */
    public static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
