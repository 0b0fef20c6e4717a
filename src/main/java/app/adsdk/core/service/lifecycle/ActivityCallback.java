/*
 * Adds isActivityAllowed, which a dispatcher asks before passing each activity's event on.
 */
package app.adsdk.core.service.lifecycle;

import android.app.Activity;
import android.app.Application;

/**
 * Activity lifecycle events for the ad code, for the activities that isActivityAllowed accepts.
 */
public interface ActivityCallback extends Application.ActivityLifecycleCallbacks {
    boolean isActivityAllowed(Activity activity);
}
