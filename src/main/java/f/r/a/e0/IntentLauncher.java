/*
 * Wraps startActivity so that a missing handler gives a false result rather than an exception.
 */
package f.r.a.e0;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Opens what a push message's jump intent names.
 */
public class IntentLauncher {
    /** Starts the intent's activity; false when no app handles it. */
    public static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed activity matches the intent.
            return false;
        }
    }
}
