/*
 * Builds a permission request, answers at once when every permission is held, and otherwise adds a
 * headless fragment that calls the system and forwards its answer. request hands the fragment a
 * fresh array, so later permission() calls do not change a request already sent. deliver splits
 * the system's per-name results into granted and denied, so a mixed answer produces two callbacks.
 * The fragment removes itself after the one answer it forwards.
 */
package permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.util.PermissionUtils;

/**
 * Asks for runtime permissions: with(activity).permission(...).request(callback). The answer comes
 * back through a headless fragment added to the activity for the time of the request.
 */
public class PermissionRequester {
    /**
     * Checked in onRequestPermissionsResult, so results for any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x5a;
    private final Activity activity;
    /**
     * Keeps insertion order; permission() drops duplicates.
     */
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionUtils.hasPermissions(context, permissions);
    }

    /**
     * A name given twice is kept once, so it is asked for and reported once.
     */
    public PermissionRequester permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    /** All held: answers at once. Otherwise asks the system for the ones missing. */
    public void request(PermissionCallback callback) {
        if (hasPermissions(activity, permissions.toArray(new String[0]))) {
            // The callback receives a copy, so it can change the list without affecting this
            // requester.
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        // commitAllowingStateLoss lets this run even after the activity has saved its state. The
        // fragment's onAttach then starts the system request.
        manager.beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    /** Sorts a system answer into granted and denied and hands it to the callback. */
    static void deliver(Activity activity, String[] names, int[] results, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < names.length; i++) {
            // A missing result, when results is shorter than names, counts as denied. For example,
            // names [A, B] with results [GRANTED, DENIED] give hasPermission([A], false) and then
            // noPermission([B], never).
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(names[i]);
            } else {
                denied.add(names[i]);
                // A denial with no rationale to show is read as "don't ask again". With a null
                // activity, never stays false.
                if (activity != null && !activity.shouldShowRequestPermissionRationale(names[i])) {
                    never = true;
                }
            }
        }
        // Neither callback runs when names is empty.
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(denied, never);
        }
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (permissions == null) {
                // Re-created by the system without its request: nothing to ask.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // Only the first matching result is handled, because the callback is cleared below.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            PermissionCallback answer = callback;
            // Cleared before delivering, so a repeated result cannot reach the callback twice.
            callback = null;
            // An empty names array falls back to the stored list. With empty results, every name
            // then counts as denied.
            String[] asked = names.length > 0 ? names : permissions;
            deliver(getActivity(), asked, results, answer);
            // Skipped once the fragment has left its activity, since it no longer has a manager to
            // remove itself through.
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
