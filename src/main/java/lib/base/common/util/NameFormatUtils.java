/*
 * Masks an 11-digit number that starts with 1 and returns every other name unchanged.
 */
package lib.base.common.util;

/** A user name as the drawer shows it: a phone number has its middle four digits hidden. */
public class NameFormatUtils {
    public static String format(String name) {
        if (name == null) {
            // A null name becomes an empty string, so callers never get null back.
            return "";
        }
        if (name.matches("1\\d{10}")) {
            // Example: 13812345678 becomes 138****5678, with indexes 0 to 2 kept, 3 to 6 masked
            // and 7 onward kept.
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }
}
