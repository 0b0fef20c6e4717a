/*
 * Collects build, display, Android ID and package fields into one JSON object and returns it as a
 * string.
 */
package lib.base.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** What the app reports about the device it runs on, as JSON text. */
public class DeviceInfoUtils {
    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        // If a put fails, the fields already added are kept and the string is still returned.
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("release", Build.VERSION.RELEASE);
            // The Android ID may be null, and org.json's put removes the key for a null value, so
            // the field can be missing.
            info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For example, a 1080 by 2340 display gives "1080x2340". These are current pixel
            // sizes, so they follow the screen's orientation.
            info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            info.put("packageName", context.getPackageName());
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("versionName", packageInfo.versionName);
                info.put("versionCode", packageInfo.versionCode);
            } catch (Exception e) {
                // not installed as a package: no version to report
            }
        } catch (JSONException e) {
            // put() only throws for non-finite numbers
        }
        return info.toString();
    }
}
