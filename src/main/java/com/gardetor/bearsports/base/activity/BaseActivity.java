/*
 * Base activity that keeps the text scale at 1 whatever the system font size, passes every
 * activity result on to ActivityResultHelper, and keeps a MyReceiver registered for the
 * "window_broad_cast_" action from onCreate until onDestroy. Subclasses that override onCreate or
 * onDestroy must call super so the register and unregister calls stay paired.
 */
package com.gardetor.bearsports.base.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gardetor.bearsports.ad.chuanshanjia.floatingwindow.MyReceiver;

import lib.core.app.util.ActivityResultHelper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it is null until
     * onCreate has run.
     */
    public MyReceiver windowReceiver;

    /**
     * Set to true at the start of onDestroy, before the superclass teardown, so code running
     * during teardown already sees it.
     */
    public boolean destroyed = false;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics metrics=res.getDisplayMetrics();
        // Any scale other than 1 is reset to 1, so a system scale of 1.3 becomes 1 here and text
        // sizes ignore the user's font size setting.
        if (res != null && config.fontScale != 1) {
            config.fontScale = 1;
            // From API 25 the returned resources come from a configuration context and
            // scaledDensity is set to density times the new scale of 1, so a density of 3.0 gives
            // 3.0; older releases update the existing resources in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                res = createConfigurationContext(config).getResources();
                metrics.scaledDensity = metrics.density * config.fontScale;
            } else {
                res.updateConfiguration(config, metrics);
            }
        }
        return res;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
        // Runs after the default handling, so every result also reaches ActivityResultHelper.
        ActivityResultHelper.dispatchResult(this, requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("window_broad_cast_");
        registerReceiver(windowReceiver, intentFilter);
    }
    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // This call needs the receiver that onCreate registered, so it relies on this class's
        // onCreate having run first.
        unregisterReceiver(windowReceiver);
    }
}
