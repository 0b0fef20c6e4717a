/*
 * Every level joins its arguments with single spaces through StringBuilder.append, so a null
 * argument prints as "null" and a null or empty array logs an empty message. log and debug both
 * write at Log.d.
 */
package app.sdk.common.util;

import android.util.Log;

/**
 * Log of the ad code: a tag and any number of values, joined by spaces.
 */
public class AdLogger {

    public static void log(String tag, Object... args) {
        Log.d(tag, join(args));
    }

    public static void trace(String tag, Object... args) {
        Log.v(tag, join(args));
    }

    public static void debug(String tag, Object... args) {
        Log.d(tag, join(args));
    }

    public static void info(String tag, Object... args) {
        Log.i(tag, join(args));
    }

    public static void warn(String tag, Object... args) {
        Log.w(tag, join(args));
    }

    public static void error(String tag, Object... args) {
        Throwable throwable = null;
        // A trailing Throwable is also passed to Log.e so its stack trace is printed, while its
        // toString still appears in the joined message.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        Log.e(tag, join(args), throwable);
    }

    private static String join(Object[] args) {
        StringBuilder builder = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(arg);
            }
        }
        return builder.toString();
    }
}
