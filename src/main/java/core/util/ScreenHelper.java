/*
 * getInstance keeps one helper and replaces it whenever another activity asks. The size fields
 * stay 0 until init() reads the activity's display metrics, and each init() reads them again.
 */
package core.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size of the activity it was made for.
 */
public class ScreenHelper {

    private static ScreenHelper instance;

    private final Activity activity;
    public int screenWidth;
    public int screenHeight;
    public float density;

    private ScreenHelper(Activity activity) {
        this.activity = activity;
    }

    public static synchronized ScreenHelper getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            // A new activity gets a new helper with its fields at 0, so init() must be called
            // again.
            instance = new ScreenHelper(activity);
        }
        return instance;
    }

    public void init() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
