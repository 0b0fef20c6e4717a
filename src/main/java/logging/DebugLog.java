/*
 * Writes logcat output only when the test environment is active.
 */
package logging;

import android.util.Log;

import app.config.EnvConfig;

/**
 * Debug log of the app: messages go to logcat under one tag, and only in the test environment.
 */
public class DebugLog {
    public static final String TAG = "bearsports";

    /**
     * String.valueOf accepts any object, and null is logged as "null". The environment is checked
     * on every call, not once.
     */
    public static void log(Object msg) {
        if (EnvConfig.isTestEnv()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logError(Object error) {
        if (EnvConfig.isTestEnv()) {
            Log.e(TAG, String.valueOf(error));
        }
    }
}
