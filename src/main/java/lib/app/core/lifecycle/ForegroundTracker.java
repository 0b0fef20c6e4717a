/*
 * Singleton that holds the application context; its onResumed asks SessionTracker to start, and
 * start returns at once if today's first launch is already recorded.
 */
package lib.app.core.lifecycle;

import android.content.Context;

import lib.app.core.session.tracker.SessionTracker;

/**
 * What runs each time the main screen comes to the front: a screen left open past midnight starts
 * the new day's session.
 */
public class ForegroundTracker {
    private static ForegroundTracker instance;
    private final Context context;

    private ForegroundTracker(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no reference to
        // an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ForegroundTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundTracker(context);
        }
        return instance;
    }

    public void onResumed() {
        SessionTracker.getInstance(context).start();
    }
}
