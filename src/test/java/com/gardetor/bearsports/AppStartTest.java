package com.gardetor.bearsports;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationFromManifestFillsTheContextHolder() {
        StarbabaApplication app = (StarbabaApplication) RuntimeEnvironment.getApplication();
        assertSame(app, StarbabaApplication.getInstance());
        assertSame(app, AppContextHolder.getInstance().getContext());
    }
}
