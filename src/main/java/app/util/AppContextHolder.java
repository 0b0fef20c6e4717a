/*
 * A process-wide singleton that holds one context, set at startup and read by helpers such as
 * ToastUtils.
 */
package app.util;

import android.content.Context;

/** Holds the application context for code that has no other way to reach it. */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The application context is stored, so an activity passed in is not retained. getContext
     * returns null until this runs.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
