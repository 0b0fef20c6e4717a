/*
 * Sets the new-user flag only while the has-request flag is still unset. Because it sets the
 * has-request flag in the same step, later calls leave both flags untouched.
 */
package app.core.main.work.init;

import android.content.Context;

import app.util.AppPrefs;

/**
 * Marks the device on its first start of the app: it is then a new user, and the mark is not set
 * again on later starts.
 */
public class DeviceInitializer {
    public static void init(Context context) {
        if (!AppPrefs.isDeviceHasRequest()) {
            AppPrefs.setDeviceGlobalNewUser(true);
            AppPrefs.setDeviceHasRequest(true);
        }
    }
}
