/*
 * Reacts to the window broadcast from WindowShowService by asking ServiceUtils for permission.
 * Once it is granted, it waits half a second, checks the grant again and then starts
 * WindowShowService, which closes a cycle between the service and this receiver.
 */
package com.gardetor.bearsports.ad.chuanshanjia.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import common.base.core.util.ServiceUtils;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (WindowShowService.ACTION_WINDOW_BROADCAST.equals(intent.getAction())) {

            ServiceUtils.request(context, new ServiceUtils.Callback() {
                @Override
                public void onGranted() {

                    // The 500 ms delay is followed by a fresh isGranted check, so the service
                    // starts only if the grant still holds at that moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (ServiceUtils.isGranted(context)) {
                                context.startService(new Intent(context, WindowShowService.class));
                                Log.e("MyReceive", "onReceive");
                            }

                        }
                    }, 500);
                }
            });
        }
    }
}
