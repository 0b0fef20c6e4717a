package com.gardetor.bearsports.starbaba;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gardetor.bearsports.ad.chuanshanjia.locker.service.LockerService;

import app.action.ActionConstants;

/**
 * The app's main service. Started by the splash with "action_application_create" in
 * "category_main", it starts what runs beside the app from its first start on: the lock-screen
 * service (which a boot otherwise starts).
 */
public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ActionConstants.ActionNames.applicationCreateAction.equals(intent.getAction())
                && intent.hasCategory(ActionConstants.CategoryNames.mainCategory)) {
            LockerService.startLocker(this);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
