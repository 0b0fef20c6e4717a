/*
 * Reads the static AdManager2.debug flag on every call, so a later change to the flag is seen.
 */
package app.sdk.base.config;

import lib.adsdk.core.AdManager2;

public class DebugConfig {

    /**
     * The SDK's debug switch is AdManager2.debug.
     */
    public static boolean isDebug() {
        return AdManager2.debug;
    }
}
