/*
 * Runs Android runtime permission requests for an Activity, a platform Fragment or an androidx
 * Fragment, and reports the outcome through one static PermissionCallback. requestPermissions
 * stores the callback and calls onGranted at once when everything is already held; otherwise it
 * asks only for the missing permissions and records the request code. The host must forward its
 * own onRequestPermissionsResult to the static method here, which matches the code and then calls
 * onGranted or onDenied. Because the code and callback are static, a new request replaces any
 * pending one. It also checks package-level grants and opens the app's settings page.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * -1 means nothing is pending; otherwise it holds the code of the latest request, and it stays
     * set after that result has been handled.
     */
    public static int requestCode = -1;
    /**
     * Replaced by every requestPermissions call, including with null, in which case no outcome is
     * reported.
     */
    public static PermissionCallback callback;

    public static void openSettings(Context context) {
        openAppDetailsSettings(context);
    }

    /**
     * Both Fragment kinds return getActivity(), which is null while the fragment is not attached;
     * any other caller is cast to Activity.
     */
    public static Context getContext(Object caller) {
        Context activity;
        if (caller instanceof Fragment) {
            activity = ((Fragment) caller).getActivity();
        } else if (!(caller instanceof androidx.fragment.app.Fragment)) {
            return (Activity) caller;
        } else {
            activity = ((androidx.fragment.app.Fragment) caller).getActivity();
        }
        return activity;
    }

    public static void openAppDetailsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI names this app, so the system opens this app's own details screen.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public static void requestPermissions(Activity activity, int code, String[] permissions, PermissionCallback permissionCallback) {
        // The (Object) cast selects the Object overload; without it the call would resolve to this
        // same method and recurse forever.
        requestPermissions((Object) activity, code, permissions, permissionCallback);
    }

    public static void requestPermissions(Fragment fragment, int code, String[] permissions, PermissionCallback permissionCallback) {
        requestPermissions((Object) fragment, code, permissions, permissionCallback);
    }

    public static void requestPermissions(androidx.fragment.app.Fragment fragment, int code, String[] permissions, PermissionCallback permissionCallback) {
        requestPermissions((Object) fragment, code, permissions, permissionCallback);
    }

    /**
     * Returns the permissions this context does not hold, in input order. A check result of
     * PERMISSION_DENIED counts as denied, and an empty array gives an empty list.
     */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Object caller, int code, String[] permissions, PermissionCallback permissionCallback) {
        checkCaller(caller);
        callback = permissionCallback;
        // Below API 23, hasPermissions reports true, so onGranted runs without any prompt.
        if (hasPermissions(getContext(caller), permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // Only missing permissions are requested: asking for CAMERA and RECORD_AUDIO while
            // CAMERA is held sends just RECORD_AUDIO, with the given code.
            List<String> denied = getDeniedPermissions(getContext(caller), permissions);
            if (denied.size() > 0) {
                // Saved before the request so that the later onRequestPermissionsResult carrying
                // this code is recognised.
                requestCode = code;
                if (caller instanceof Activity) {
                    ((Activity) caller).requestPermissions(denied.toArray(new String[denied.size()]), code);
                } else if (caller instanceof Fragment) {
                    ((Fragment) caller).requestPermissions(denied.toArray(new String[denied.size()]), code);
                } else if (caller instanceof androidx.fragment.app.Fragment) {
                    ((androidx.fragment.app.Fragment) caller).requestPermissions(denied.toArray(new String[denied.size()]), code);
                } else {
                    requestCode = -1;
                }
            }
        }
    }

    public static void showPermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The text tells the user a required permission is missing; the negative button has no
        // listener and only closes the dialog, while the positive button opens this app's settings
        // page.
        builder.setTitle("提示信息").setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PermissionUtils.openSettings(context);
            }
        }).show();
    }

    /**
     * Asks PackageManager about this package instead of calling Context.checkSelfPermission; a
     * null context gives false and an empty list gives true.
     */
    public static boolean hasPackagePermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        for (String permission : permissions) {
            if (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Results for other codes, or results arriving when nothing is pending, are ignored, so a
        // host can forward every result here.
        if (requestCode == -1 || code != requestCode) {
            return;
        }
        // An empty grantResults array passes allGranted and so reaches onGranted.
        if (allGranted(grantResults)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else if (callback != null) {
            callback.onDenied();
        }
    }

    /**
     * True only when every entry is PERMISSION_GRANTED. An empty array also gives true.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Throws on null or on any object that is not one of the three accepted types, before any
     * static state is changed.
     */
    public static void checkCaller(Object caller) {
        if (caller == null) {
            throw new NullPointerException("Activity or Fragment should not be null");
        } else if ((caller instanceof Activity) || (caller instanceof androidx.fragment.app.Fragment) || (caller instanceof Fragment)) {
        } else {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment");
        }
    }

    // 0: location, 1: contacts, 2: call log
    public static boolean hasPermissionGroup(Context context, int group) {
        switch (group) {
            case 0:
                return hasPackagePermissions(context, new String[]{"android.permission.ACCESS_FINE_LOCATION"});
            case 1:
                return hasPackagePermissions(context, new String[]{"android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS"});
            case 2:
                return hasPackagePermissions(context, new String[]{"android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG"});
            default:
                return hasPackagePermissions(context, (String[]) null);
        }
    }

    /**
     * Returns true below API 23; from API 23 on, returns false at the first permission reported
     * PERMISSION_DENIED, and true for an empty list.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (!isMarshmallowOrAbove()) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * For each handled request or immediate grant, exactly one of these two methods runs.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
