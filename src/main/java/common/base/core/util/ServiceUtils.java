/*
 * When isGranted is true, request calls the callback at once; otherwise it only opens the system
 * settings screen.
 */
package common.base.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The overlay permission that a floating window needs. */
public class ServiceUtils {
    public static boolean isGranted(Context context) {
        // Before API 23 an app holds this permission from install, so the check is skipped.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Granted: answers at once. Otherwise opens the system page where the user grants it. */
    public static void request(Context context, Callback callback) {
        if (isGranted(context)) {
            callback.onGranted();
            return;
        }
        // The package: URI opens this app's own entry in the settings.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a Context that is not an Activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface Callback {
        void onGranted();
    }
}
