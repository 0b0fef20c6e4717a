/*
 * Immutable value that holds one badge's action, code, display state, text, timestamp and resident
 * flag. isShown is true for any non-zero state. hidden returns a copy with state 0 instead of
 * changing this object.
 */
package lib.app.core.service.badge;

/**
 * The mark on a service entry (named by its action and code): state 1 shows a red point, 2 shows
 * text, 0 nothing. A resident badge stays after the entry is opened; timestamp tells one issue of
 * the badge from the next.
 */
public class Badge {
    private final int action;
    private final String code;
    private final int state;
    private final String text;
    private final long timestamp;
    private final boolean resident;

    public Badge(int action, String code, int state, String text, long timestamp, boolean resident) {
        this.action = action;
        this.code = code;
        this.state = state;
        this.text = text;
        this.timestamp = timestamp;
        this.resident = resident;
    }

    public int getAction() {
        return action;
    }

    public String getCode() {
        return code;
    }

    public int getShowType() {
        return state;
    }

    public String getShowText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isResident() {
        return resident;
    }

    public boolean isShown() {
        return state != 0;
    }

    /** The same badge, no longer shown. */
    public Badge hidden() {
        // The copy keeps the timestamp and resident flag, so a hidden badge still refers to the
        // same issue.
        return new Badge(action, code, 0, text, timestamp, resident);
    }
}
