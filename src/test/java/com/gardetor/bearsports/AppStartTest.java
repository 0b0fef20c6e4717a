/*
 * Checks three things: that the application Robolectric creates is the context AppContextHolder
 * holds, that the manifest's launch intent resolves to SplashActivity, and that starting it shows
 * the ad container and bottom bar and makes it the application's current activity.
 */
package com.gardetor.bearsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherActivityStartsThroughTheApplicationAndShowsItsScreen() throws Exception {
        StarbabaApplication app = (StarbabaApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppContextHolder.getInstance().getContext());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The intent is resolved through the package manager, so the check follows the manifest,
        // not a hard-coded class.
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        assertEquals(SplashActivity.class.getName(), info.name);

        // Built from the resolved name, with the launch intent, and taken through create, start
        // and resume.
        Activity splash = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash.findViewById(R.id.fl_ad_container).isShown());
        assertTrue(splash.findViewById(R.id.fl_bottom).isShown());
        assertSame(splash, app.getCurrentActivity());
    }
}
