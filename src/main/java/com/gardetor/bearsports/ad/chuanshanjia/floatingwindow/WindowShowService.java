/*
 * Background service that registers itself with the AppDownloadManager singleton as a show
 * listener and turns each show request into the window broadcast that MyReceiver acts on. It drops
 * the registration when destroyed.
 */
package com.gardetor.bearsports.ad.chuanshanjia.floatingwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import ads.banner.download.AppDownloadManager;

public class WindowShowService extends Service implements AppDownloadManager.ShowListener {

    public static final String ACTION_WINDOW_BROADCAST = "window_broad_cast_";

    @Override
    public void onShowRequest() {
        sendBroadcast(new Intent(ACTION_WINDOW_BROADCAST));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppDownloadManager.getInstance().unregister();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, including repeated startService calls, not only the first
        // one.
        AppDownloadManager.getInstance().register(this, this);

        return super.onStartCommand(intent, flags, startId);
    }

}
