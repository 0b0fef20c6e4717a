/*
 * One static method that forwards an activity result to every added fragment of a
 * FragmentActivity, skipping requests that a fragment started itself.
 */
package lib.core.app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Hands a result that the activity itself asked for on to the fragments it shows, so that a
 * fragment that started a request through its activity gets the answer too.
 */
public class ActivityResultHelper {
    /**
     * Example: request code 5 shifts to 0 and is forwarded, while 0x10005 shifts to 1 and returns;
     * an activity that is not a FragmentActivity forwards nothing.
     */
    public static void dispatchResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Requests started by a fragment carry its index in the upper bits and reach it already.
        if (!(activity instanceof FragmentActivity) || (requestCode >> 16) != 0) {
            return;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Null entries and fragments that are not added are skipped, and every remaining
            // fragment gets the same result, whichever one asked for it.
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
