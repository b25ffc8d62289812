package com.solronix.open.sales.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.solronix.open.sales.service.PushIntentService;

/**
 * The repeating alarm that pulls new messages through PushIntentService while the app is not
 * asking for them itself.
 */
public class AlarmPullUtils {

    private static final int REQUEST_CODE = 0;

    /**
     * Cancels the pull alarm and sets it again, so the next pull comes one interval (about 15
     * minutes, inexact) from now. The pull asks for every message type and reminds of new ones.
     */
    public static void resetAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = PushIntentService.buildIntent("0", "0", null, true);
        intent.setClass(context, PushIntentService.class);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }
}
