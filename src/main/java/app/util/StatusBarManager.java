/*
 * A singleton that keeps a weak reference to the last attached activity. setWhiteIcons and
 * setBlackIcons toggle only the light-status-bar flag on that activity's decor view.
 */
package app.util;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Sets the status bar icons of the attached activity light or dark.
 */
public class StatusBarManager {

    private static final StatusBarManager INSTANCE = new StatusBarManager();

    /**
     * Weak, so the activity can still be collected. After that, and before any attach, icon calls
     * do nothing.
     */
    private WeakReference<Activity> activity;

    public static StatusBarManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setWhiteIcons() {
        setLightStatusBar(false);
    }

    public void setBlackIcons() {
        setLightStatusBar(true);
    }

    private void setLightStatusBar(boolean light) {
        Activity a = activity == null ? null : activity.get();
        if (a == null) {
            return;
        }
        View decor = a.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes, and the light flag means dark icons, so black
        // icons set it.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
