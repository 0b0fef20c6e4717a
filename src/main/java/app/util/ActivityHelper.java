/*
 * One liveness check on an activity, used before showing UI on it; a null activity counts as not
 * alive.
 */
package app.util;

import android.app.Activity;

public class ActivityHelper {

    /** True while the activity can still show a dialog: not finishing and not destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
