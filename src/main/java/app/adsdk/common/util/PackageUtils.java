/*
 * Checks whether packages exist, hashes text with MD5 and installs APK files. Installing tries the
 * pm shell command before handing over to the system installer.
 */
package app.adsdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import app.tools.InstallHelper;

/**
 * Package queries and the install of a downloaded APK.
 */
public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty input answers false without asking the package manager.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** MD5 of the text, 32 lower-case hex digits. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as positive, and %032x pads back the
            // leading zeros it drops. For example, a digest starting with 0x0a keeps its leading
            // 0.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Without MD5 or UTF-8 support, the result falls back to the decimal String.hashCode,
            // which is not 32 digits.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * Installs the APK at path. A silent install asks the package manager's shell command, which
     * only a privileged app may use; when it does not succeed the system installer is opened.
     */
    public static void install(Context context, String path, boolean silent) {
        if (silent && new File(path).exists()) {
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", path});
                // waitFor blocks the calling thread until pm ends. Only exit code 0 counts as
                // installed; anything else falls through to the installer.
                if (process.waitFor() == 0) {
                    return;
                }
            } catch (Exception e) {
                Logger.log("静默安装失败 " + e);
            }
        }
        InstallHelper.installApk(path, context);
    }
}
