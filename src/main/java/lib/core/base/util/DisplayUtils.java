/*
 * Gives the screen size and converts dp to pixels, using the system display metrics read once when
 * the class loads.
 */
package lib.core.base.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

    /**
     * Set once at class load and not recomputed here after a rotation or resize.
     */
    public static int screenWidth = METRICS.widthPixels;
    public static int screenHeight = METRICS.heightPixels;

    /**
     * Rounds half up for positive values: 10dp at density 2.75 is 27.5, plus 0.5 is 28.0, and the
     * cast gives 28.
     */
    public static int dp2px(float dp) {
        return (int) (dp * METRICS.density + 0.5f);
    }
}
