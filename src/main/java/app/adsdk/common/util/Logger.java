/*
 * Writes one message through AdLogger, always under the tag ToSdkAd.
 */
package app.adsdk.common.util;

import app.sdk.common.util.AdLogger;

/**
 * One-line log of the ad SDK code, under the ad log's tag.
 */
public class Logger {

    public static void log(String message) {
        AdLogger.log("ToSdkAd", message);
    }
}
