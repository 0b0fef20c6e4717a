/*
 * Every list comes from one walk over the calendar. format() starts at today's day key moved back
 * DAYS - 1 days and formats DAYS consecutive days, so getFullDateList, getDateLabels and
 * getDateRange line up index for index.
 */
package com.valrevik.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Day keys for the step record: a day is the local midnight of its date in milliseconds. The
 * history covers the last {@link #DAYS} days up to today, as "yyyy-MM-dd" dates and "MM-dd" labels.
 */
public class DateTimeUtils {
    public static final int DAYS = 30;

    /** The day key of a moment: local midnight of its day. */
    public static long getDayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Now, in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** The first and the last date of the history. */
    public static List<String> getDateRange() {
        List<String> days = getFullDateList();
        // DAYS is positive, so the list is never empty: index 0 is 29 days before today and the
        // last index is today.
        return Arrays.asList(days.get(0), days.get(days.size() - 1));
    }

    /** Every date of the history, oldest first, today last. */
    public static List<String> getFullDateList() {
        return format(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
    }

    /** The chart labels of the history's dates. */
    public static List<String> getDateLabels() {
        return format(new SimpleDateFormat("MM-dd", Locale.US));
    }

    public static String getTodayLabel() {
        return new SimpleDateFormat("MM-dd", Locale.US).format(now());
    }

    /** The day key of a "yyyy-MM-dd" date; 0 if it does not parse. */
    public static long toTimestamp(String date) {
        try {
            // With no time in the pattern, the parsed moment is local midnight, which matches the
            // keys getDayStart gives.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static List<String> format(SimpleDateFormat format) {
        List<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getDayStart(now()));
        c.add(Calendar.DAY_OF_MONTH, 1 - DAYS);
        for (int i = 0; i < DAYS; i++) {
            list.add(format.format(c.getTime()));
            // Adding calendar days rather than 24-hour blocks keeps every entry on its own date
            // across month ends and clock changes.
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
