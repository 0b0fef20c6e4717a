/*
 * Drives the locker flow on Robolectric's main looper: a boot broadcast must start LockerService,
 * the service built from that intent then reacts to screen broadcasts, and the unlock view must
 * finish LockerActivity. After each broadcast the main looper is idled, because receivers run only
 * when its queued messages are processed.
 */
package com.gardetor.bearsports.ad.chuanshanjia.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.gardetor.bearsports.ad.chuanshanjia.locker.service.LockerService;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockerTest {

    @Test
    public void bootStartsLockerAndScreenOnOpensLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Without this idle no receiver has run yet, and the started-service queue would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowApp.getNextStartedService();
        assertEquals(LockerService.class.getName(), started.getComponent().getClassName());

        // The service is created from the exact intent the boot receiver sent, and started, so its
        // screen receivers exist before the broadcasts below.
        Robolectric.buildService(LockerService.class, started).create().startCommand(0, 1);
        List<String> resident = new ArrayList<>();
        // Records the action of each resident-notification broadcast; exactly one is expected once
        // the screen turns on.
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { resident.add(intent.getAction()); }
        }, new IntentFilter("ACTION_RESIDENT_NOTIFICATION"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen off alone must open no activity.
        assertNull(shadowApp.getNextStartedActivity());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen on is expected to open the lock screen, then start the step service, in that
        // order of the queues.
        assertEquals(LockerActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertEquals(TodayStepService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(1, resident.size());

        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        locker.findViewById(com.gardetor.bearsports.R.id.tv_locker_unlock).performClick();
        assertTrue(locker.isFinishing());
    }
}
