/*
 * Starts LockerService on any broadcast it receives; the intent's action is not checked, so every
 * broadcast routed here leads to the same start.
 */
package com.gardetor.bearsports.ad.chuanshanjia.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardetor.bearsports.ad.chuanshanjia.locker.service.LockerService;

public class BootCompleteReceiver extends BroadcastReceiver {
    public BootCompleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LockerService.startLocker(context);
    }
}
