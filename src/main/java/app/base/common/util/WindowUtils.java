/*
 * Answers true while a ShowListener is registered with AppDownloadManager; the context argument is
 * never read.
 */
package app.base.common.util;

import android.content.Context;

import ads.banner.download.AppDownloadManager;

/**
 * The download floating window is up while its service (WindowShowService) is registered with
 * AppDownloadManager.
 */
public class WindowUtils {

    public static boolean isWindowShowing(Context context) {
        return AppDownloadManager.getInstance().isRegistered();
    }
}
