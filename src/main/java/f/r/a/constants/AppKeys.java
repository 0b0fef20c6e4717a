/*
 * Four app key strings held as public constants for use elsewhere in the app.
 */
package f.r.a.constants;

public class AppKeys {

    public static final String keyOne = "YOUR_APP_KEY_1";
    public static final String keyTwo = "YOUR_APP_KEY_2";
    public static final String keyThree = "YOUR_APP_KEY_3";
    public static final String keyFour = "YOUR_APP_KEY_4";
}
