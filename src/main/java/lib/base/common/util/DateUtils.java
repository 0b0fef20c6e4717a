/*
 * Formats a millisecond time as a calendar day in the device's default time zone.
 */
package lib.base.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** The day of a time, as yyyy-MM-dd. */
    public static String formatDate(long time) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
