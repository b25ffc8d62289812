package com.solronix.open.sales.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.solronix.open.sales.R;
import com.solronix.open.sales.view.MessagesActivity;

/**
 * The notification that reminds of new messages. One notification stands for all of them: each
 * new message replaces its text and raises the count it shows, until the messages are looked at.
 */
public class ReminderHelper {

    private static final int NOTIFICATION_ID = 8216;
    private static final String CHANNEL_ID = "message_reminder";

    /**
     * Messages reminded of since the messages were last looked at.
     */
    private static int count;

    /**
     * Shows or updates the reminder; tapping it opens the messages of that type at that message.
     */
    public static synchronized void showReminder(Context context, String title, String content, String msgType, String msgId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        count++;
        Intent intent = MessagesActivity.createIntent(context, msgType, msgId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(content)
                .setNumber(count)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Starts the count again; called when the messages are looked at.
     */
    public static synchronized void resetCount(Context context) {
        count = 0;
    }

    /**
     * Removes the reminder and starts the count again; called on logout.
     */
    public static synchronized void clearReminders(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        count = 0;
    }
}
