package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styles of the app's screens: the normal style (white bar, dark icons), a transparent
 * bar that the page draws under, and dark icons on a light page (attach, undone by clear).
 */
public class ActionBarUtils {

    /** The normal style: an opaque white status bar with dark icons. */
    public static void applyWindowStyle(Window window) {
        setStatusBarColor(window, Color.WHITE);
        setLightIcons(window, true);
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** The content is laid out under a transparent status bar. */
    public static void setStatusBarTransparent(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(window, Color.TRANSPARENT);
    }

    /** Dark status bar icons while the activity shows a light page. */
    public static void attach(Activity activity) {
        if (activity != null) {
            setLightIcons(activity.getWindow(), true);
        }
    }

    /** Undoes attach: the status bar icons are light again. */
    public static void clear(Activity activity) {
        if (activity != null) {
            setLightIcons(activity.getWindow(), false);
        }
    }

    static void setLightIcons(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
