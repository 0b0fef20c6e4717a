/*
 * Converts between dp and pixels, reads display and system bar sizes, and shows, hides or toggles
 * the soft keyboard through the input method service; it keeps no state.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers for soft keyboard, system bar and screen sizes.
 */
public class ScreenUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive input: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28px. Negative input truncates toward zero instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // Same rounding in the other direction: 100px at density 2.75 gives 36.36 + 0.5 = 36.86,
        // cast to 36dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width and height of the display in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager inputMethodManager;
        if (activity == null || (inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)) == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static int getStatusBarHeight(Context context) {
        // -1 marks both a null context and a missing status_bar_height resource, since
        // getIdentifier returns 0 when nothing matches.
        if (context == null) {
            return -1;
        }
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return -1;
    }

    public static void toggleSoftInput(Context context) {
        if (context == null) {
            return;
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        // Focus comes first so the input method has a focused view to attach to.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when no navigation bar is detected, so callers can add the result to a layout
        // size without a check.
        if (!hasNavigationBar((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))) {
            return 0;
        }
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    // A navigation bar is assumed when the real display is larger than the usable area.
    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics usableMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(usableMetrics);
        int usableHeight = usableMetrics.heightPixels;
        // Width is compared too, so a bar on the side in landscape counts: a real 2340x1080
        // display against a usable 2214x1080 area leaves 126 and gives true.
        return realWidth - usableMetrics.widthPixels > 0 || realHeight - usableHeight > 0;
    }
}
