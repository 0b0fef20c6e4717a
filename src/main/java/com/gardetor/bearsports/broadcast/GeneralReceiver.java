package com.gardetor.bearsports.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gardetor.bearsports.R;

/**
 * The main screen's receiver of app-wide broadcasts: "ACTION_RESIDENT_NOTIFICATION" (sent by the
 * lock-screen service) puts up the resident notification, whose tap opens the app;
 * "BASE_STARTAPP_FROM_NOTY" and the notification buttons ("ACTION_RESIDENT_BUTTON0".."4") bring
 * the app to the front.
 * Connectivity changes need nothing here.
 */
public class GeneralReceiver extends BroadcastReceiver {
    public static final String ACTION_RESIDENT_NOTIFICATION = "ACTION_RESIDENT_NOTIFICATION";
    public static final String ACTION_START_APP = "BASE_STARTAPP_FROM_NOTY";
    public static final String ACTION_RESIDENT_BUTTON = "ACTION_RESIDENT_BUTTON";
    public static final String CHANNEL_ID = "resident";
    public static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (ACTION_RESIDENT_NOTIFICATION.equals(action)) {
            showResidentNotification(context);
        } else if (ACTION_START_APP.equals(action) || action.startsWith(ACTION_RESIDENT_BUTTON)) {
            Intent launch = launchIntent(context);
            if (launch != null) {
                context.startActivity(launch);
            }
        }
    }

    private void showResidentNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("点击打开，查看今日步数")
                .setOngoing(true);
        Intent launch = launchIntent(context);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static Intent launchIntent(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return launch;
    }
}
