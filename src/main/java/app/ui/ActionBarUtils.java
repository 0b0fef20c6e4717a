/*
 * Combines window-level helpers with styling of a WebActionBar. The WebActionBar overloads first
 * set the window (status bar colour or transparency, icon darkness) and then the bar's background
 * and title style. setDarkIcons changes only the light-status-bar bit and keeps every other system
 * UI flag. The status bar colour needs Lollipop or later and icon darkness needs M or later; below
 * those versions the helpers do nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gardetor.bearsports.view.component.WebActionBar;

/**
 * Status bar and title bar styles of the app's screens: the normal style (white bars, dark icons
 * and title), the immersive style (a transparent bar over the page, white icons and title, turning
 * white as the page scrolls), and dark icons on a light page (attach, undone by clear).
 */
public class ActionBarUtils {
    /** Scroll distance (px) over which an immersive title bar turns from clear to white. */
    public static final int SCROLL_RANGE = 300;

    /** The normal style, with the page's title bar white and its title dark. */
    public static void applyWindowStyle(WebActionBar actionBar, Window window) {
        // The window is styled even when actionBar is null, so a screen without a title bar still
        // gets the white status bar.
        applyWindowStyle(window);
        if (actionBar != null) {
            actionBar.setBackgroundColor(Color.WHITE);
            actionBar.setUserInfoTitleStyle(true);
        }
    }

    /** The immersive style: status bar and title bar clear over the page, icons and title white. */
    public static void applyImmerseStyle(WebActionBar actionBar, Window window) {
        setStatusBarTransparent(window);
        setDarkIcons(window, false);
        if (actionBar != null) {
            // A transparent background lets the page, which is laid out under the status bar, show
            // through the title bar.
            actionBar.setBackgroundColor(Color.TRANSPARENT);
            actionBar.setUserInfoTitleStyle(false);
        }
    }

    /**
     * An immersive title bar as the page scrolls: it turns white over SCROLL_RANGE, and from half
     * way its title turns dark; the page's share info is kept on the bar.
     */
    public static void applyShareAction(int scrollY, WebActionBar actionBar, String shareTitle, String shareUrl, String shareImage) {
        if (actionBar == null) {
            return;
        }
        // Scroll maps linearly to alpha, clamped to 0..255. scrollY 150 gives 38250 / 300 = 127
        // and the title stays light; 151 gives 128 and it turns dark. Negative scroll gives 0, and
        // 600 or more gives 255.
        int alpha = Math.max(0, Math.min(255, scrollY * 255 / SCROLL_RANGE));
        actionBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        actionBar.setUserInfoTitleStyle(alpha >= 128);
        // A null share title or url leaves the value already on the bar, so later scroll calls may
        // pass null without erasing it.
        if (shareTitle != null) {
            actionBar.shareTitle = shareTitle;
        }
        if (shareUrl != null) {
            actionBar.shareUrl = shareUrl;
        }
    }

    /** The title bar of a page shown without immersion: its title, dark on white. */
    public static void applyTitleStyle(WebActionBar actionBar, Context context, String title) {
        if (actionBar == null) {
            return;
        }
        // A null or empty title keeps whatever title the bar already shows.
        if (title != null && !title.isEmpty()) {
            actionBar.setTitle(title);
        }
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setUserInfoTitleStyle(true);
    }

    /** The normal style: an opaque white status bar with dark icons. */
    public static void applyWindowStyle(Window window) {
        setStatusBarColor(window, Color.WHITE);
        setDarkIcons(window, true);
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // setStatusBarColor has an effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent-status flag cleared, which is why both change first.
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
        // ORing keeps the flags already set. LAYOUT_FULLSCREEN draws content under the status bar,
        // and LAYOUT_STABLE keeps the insets from changing when bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(window, Color.TRANSPARENT);
    }

    /** Dark status bar icons while the activity shows a light page. */
    public static void attach(Activity activity) {
        if (activity != null) {
            setDarkIcons(activity.getWindow(), true);
        }
    }

    /** Undoes attach: the status bar icons are light again. */
    public static void clear(Activity activity) {
        if (activity != null) {
            setDarkIcons(activity.getWindow(), false);
        }
    }

    static void setDarkIcons(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The light-status-bar flag means dark icons, so dark sets the bit and light clears it.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
