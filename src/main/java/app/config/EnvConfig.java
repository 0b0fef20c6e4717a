/*
 * Reads the server base URL from a JVM system property on every call and keeps the
 * test-environment switch in private shared preferences. setupTestBox and setTestEnv write the
 * switch, and isTestEnv reads it through the application context. addDebugOverlay shows both
 * values as a label.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.util.AppContextHolder;

/**
 * The environment the app runs in: the base URL of its server and whether the test environment
 * (debug boxes, test hosts, debug log) is on.
 * The server URL is one setting, the system property {@value #SERVER_PROPERTY}
 * (e.g. -Dbearsports.server=http://127.0.0.1:8080), by default this machine.
 */
public class EnvConfig {
    public static final String SERVER_PROPERTY = "bearsports.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    public static final String PREFS_NAME = "env_config";
    public static final String KEY_TEST_ENV = "test_env";

    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    public static boolean isTestEnv() {
        Context context = AppContextHolder.getInstance().getContext();
        // Without a context the switch reads as false; a missing key is false too.
        return context != null && prefs(context).getBoolean(KEY_TEST_ENV, false);
    }

    public static void setTestEnv(Context context, boolean testEnv) {
        // apply() writes to disk in the background, but later reads in this process already see
        // the new value.
        prefs(context).edit().putBoolean(KEY_TEST_ENV, testEnv).apply();
    }

    /**
     * The test box switches the environment; the choice is kept and read on the next request.
     */
    public static void setupTestBox(CheckBox checkBox, final Activity activity) {
        // The state is set before the listener is attached, so showing the saved value does not
        // write it back.
        checkBox.setChecked(isTestEnv());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTestEnv(activity, isChecked);
            }
        });
    }

    /**
     * Shows which server and environment the app talks to on top of the given view.
     */
    public static void addDebugOverlay(ViewGroup parent, Context context) {
        TextView overlay = new TextView(context);
        // The text is built once; a later switch change shows only when a new overlay is added.
        overlay.setText(getServerUrl() + (isTestEnv() ? " (test)" : ""));
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
