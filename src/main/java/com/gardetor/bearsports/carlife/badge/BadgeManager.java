package com.gardetor.bearsports.carlife.badge;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.util.AppContextHolder;
import lib.app.core.service.badge.Badge;

/**
 * Badges of the service entries, by place (BadgeType). The server's list replaces the badges of a
 * place; an entry that the user opened keeps its badge hidden until the server issues a newer one
 * (a later timestamp). What was seen is kept in the "badge" preferences.
 */
public class BadgeManager {
    private static final BadgeManager INSTANCE = new BadgeManager();
    private final Map<BadgeType, List<Badge>> badges = new EnumMap<>(BadgeType.class);

    public enum BadgeType {
        MAIN_TAB
    }

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void refreshBadges(BadgeType type, List<Badge> list) {
        badges.put(type, list != null ? new ArrayList<>(list) : new ArrayList<Badge>());
    }

    /** The badge of an entry as it shows now, or null when it has none. */
    public synchronized Badge getBadge(BadgeType type, int action, String code) {
        List<Badge> list = badges.get(type);
        if (list == null) {
            return null;
        }
        for (Badge badge : list) {
            if (badge.getAction() == action && equal(badge.getCode(), code)) {
                if (!badge.isResident() && seenTimestamp(type, badge) >= badge.getTimestamp()) {
                    return badge.hidden();
                }
                return badge;
            }
        }
        return null;
    }

    /** The entry was opened: its badge is seen, and hidden unless resident. */
    public synchronized Badge refreshBadge(BadgeType type, Badge badge) {
        if (badge == null) {
            return null;
        }
        prefs().edit().putLong(key(type, badge), badge.getTimestamp()).apply();
        return badge.isResident() ? badge : badge.hidden();
    }

    private long seenTimestamp(BadgeType type, Badge badge) {
        return prefs().getLong(key(type, badge), -1L);
    }

    private static String key(BadgeType type, Badge badge) {
        return "seen_" + type.name() + "_" + badge.getAction() + "_" + badge.getCode();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("badge", 0);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
