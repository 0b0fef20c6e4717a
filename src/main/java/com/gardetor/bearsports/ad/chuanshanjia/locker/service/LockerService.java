/*
 * Background service that, while alive, listens for screen and power broadcasts. On screen-on or
 * power-connected it opens LockerActivity, sends a resident-notification broadcast and starts
 * TodayStepService. The receiver is registered in onCreate and removed in onDestroy, and
 * startLocker is the entry point that BootCompleteReceiver uses.
 */
package com.gardetor.bearsports.ad.chuanshanjia.locker.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gardetor.bearsports.ad.chuanshanjia.locker.LockerActivity;
import com.today.step.lib.TodayStepService;

public class LockerService extends Service {
    public static final String LOCK_SERVER_NAME = "lock_server";
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the incoming
        // intent itself is ignored.
        return START_STICKY;
    }

    public static void startLocker(Context context) {
        try {
            Intent intent = new Intent(context, LockerService.class);
            // FLAG_INCLUDE_STOPPED_PACKAGES is set on the intent, and any exception from
            // startService is caught and only printed, so callers never see it.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LockerService() {
    }



    private void unregisterScreenReceiver() {
        // Does nothing when no receiver is held, and clears the field afterwards, so a second call
        // returns early.
        if (screenReceiver == null) {
            return;
        }

        unregisterReceiver(screenReceiver);
        screenReceiver = null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
    }

    public ScreenStateReceiver screenReceiver;
    private void registerScreenReceiver() {
        // Returns early if a receiver is already held, which keeps at most one registration per
        // service instance.
        if (screenReceiver != null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, filter);
    }

    public class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // Power connected and screen on take the same three steps; screen off passes the
            // filter but does nothing.
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                LockerActivity.launch(context);
                context.sendBroadcast(new Intent().setAction("ACTION_RESIDENT_NOTIFICATION"));
                // Step counting is started with getBaseContext() and the service's own
                // startService rather than the receiver's context.
                Intent intent2 = new Intent(getBaseContext(), TodayStepService.class);
                startService(intent2);

            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                LockerActivity.launch(context);
                context.sendBroadcast(new Intent().setAction("ACTION_RESIDENT_NOTIFICATION"));
                //计步
                Intent intent2 = new Intent(getBaseContext(), TodayStepService.class);
                startService(intent2);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            }
        }
    }
}
