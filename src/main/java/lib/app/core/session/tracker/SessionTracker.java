/*
 * Singleton whose start compares the stored first-launch time with the current day. A time from
 * today ends the call. Otherwise the day count goes up by one after a start yesterday, or resets
 * to 1. The current time is then stored and one event carries the new count.
 */
package lib.app.core.session.tracker;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

import app.analytics.CashLogReporter;
import app.util.AppPrefs;

/**
 * The user's daily session: the first start of a day is recorded (AppPrefs today's first launch
 * time), the run of consecutive days is counted (AppPrefs keep-up times) and the day's first start
 * is logged once.
 */
public class SessionTracker {
    private static SessionTracker instance;

    private SessionTracker() {
    }

    public static synchronized SessionTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public void start() {
        long last = AppPrefs.getTodayFirstLaunchTime();
        long now = System.currentTimeMillis();
        // A stored value of 0 means no launch has been recorded yet, so a fresh install goes on to
        // record day one.
        if (last > 0 && DateUtils.isToday(last)) {
            return;
        }
        // Example: a last launch yesterday with a count of 4 gives 5, while a launch two days ago,
        // or none at all, gives 1.
        int days = isYesterday(last, now) ? AppPrefs.getKeepUpTimes() + 1 : 1;
        AppPrefs.setKeepUpTimes(days);
        AppPrefs.setTodayFirstLaunchTime(now);
        CashLogReporter.getInstance().logEvent("state", "app_session", "first_launch_today", String.valueOf(days),
                null, null, null, null, null, null);
    }

    private static boolean isYesterday(long time, long now) {
        if (time <= 0) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        // Steps back one calendar day from now in the default time zone, then compares year and
        // day of year; for example, 31 December counts as yesterday on 1 January.
        day.add(Calendar.DAY_OF_YEAR, -1);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return day.get(Calendar.YEAR) == then.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
