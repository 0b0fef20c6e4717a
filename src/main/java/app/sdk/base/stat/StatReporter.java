/*
 * Forwards each SDK stat to CashLogReporter as a tosdk event under coin_task. The code is sent as
 * a string, and extra is turned into text unless it is null.
 */
package app.sdk.base.stat;

import app.analytics.CashLogReporter;

/**
 * Statistics of the SDK's own calls, sent to the app's event log.
 */
public class StatReporter {
    /** The host app's channel, sent with the SDK's requests. */
    public static String channel = "";

    public static void report(String adType, String action, int code, String msg, Object extra) {
        CashLogReporter.getInstance().logEvent("tosdk", action, "coin_task", String.valueOf(code),
                msg, null, null, null, adType, extra == null ? null : String.valueOf(extra));
    }
}
