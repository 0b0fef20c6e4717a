/*
 * Base screen for the ad pages. onCreate inflates the subclass layout and then calls initView, so
 * the views exist before initView runs. Permission results for its own request code reach
 * onPermissionsGranted only when every permission was granted. Receiver registration and removal
 * are wrapped so that failures return null or pass silently.
 */
package com.to.tosdk.activity.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseAdActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSION = 7527;

    /**
     * An empty result array (a cancelled request) counts as not granted.
     */
    private boolean allPermissionsGranted(final int[] grantResults) {
        for (final int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return grantResults.length > 0;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is consumed whenever isBackKeyEnabled returns true. Subclasses return false
        // to let back fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isBackKeyEnabled()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean isBackKeyEnabled() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes are left to the superclass call above.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (allPermissionsGranted(grantResults)) {
                onPermissionsGranted();
            }
        }
    }

    public abstract void onPermissionsGranted();

    @Override
    public Intent registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        // Any throwable from registration is swallowed and null is returned, the same value
        // returned when no sticky broadcast matches.
        try {
            return super.registerReceiver(receiver, filter);
        } catch (final Throwable e) {
        }

        return null;
    }

    @Override
    public void unregisterReceiver(final BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (final Throwable e) {
        }
    }
}
