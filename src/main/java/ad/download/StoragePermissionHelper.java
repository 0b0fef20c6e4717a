/*
 * Tracks the most recently created or resumed activity through lifecycle callbacks and uses it to
 * request write access to external storage. requestStoragePermission returns whether the
 * permission is already held. When it is not, it asks through the tracked activity if that
 * activity is still alive, and returns false without waiting for the user's answer.
 */
package ad.download;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.util.AppContextHolder;

import app.adsdk.core.service.lifecycle.ActivityCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户申请储存访问权限。
 * Android 6.0 以下无需动态申请，这里只申请写入储存权限(WRITE_EXTERNAL_STORAGE)
 */
public class StoragePermissionHelper implements ActivityCallback {
    /**
     * Weak, so a stored activity can still be collected; it is also cleared when that same
     * activity is destroyed.
     */
    public WeakReference<Activity> activityRef;

    /**
     * The request code is passed through to requestPermissions, so the answer arrives in that
     * activity's own result callback. Below API 23 permissions are granted at install time, so it
     * returns true at once.
     */
    public boolean requestStoragePermission(int request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> denied = new ArrayList<>();
        if ((PackageManager.PERMISSION_GRANTED !=
                ContextCompat.checkSelfPermission(AppContextHolder.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            denied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (denied.size() != 0) {
            if (activityRef != null && activityRef.get() != null) {
                String[] perms = new String[denied.size()];
                denied.toArray(perms);
                activityRef.get().requestPermissions(perms, request);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isActivityAllowed(Activity activity) {
        return true;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRef = new WeakReference<>(activity);
    }


    @Override
    public void onActivityDestroyed(Activity activity) {

        // Clears only when the destroyed activity is the one held, so destroying an older activity
        // does not drop a newer one set by onActivityResumed.
        if (activityRef != null && activityRef.get() == activity) {
            activityRef.clear();
            activityRef = null;
        }
    }

}
