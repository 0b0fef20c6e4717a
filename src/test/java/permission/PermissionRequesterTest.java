package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void hasPermission(List<String> granted, boolean all) {
            answers.add("has " + granted + " " + all);
        }

        @Override
        public void noPermission(List<String> denied, boolean never) {
            answers.add("no " + denied);
        }
    };

    @Test
    public void heldPermissionAnswersAtOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionRequester.with(activity).permission(Manifest.permission.READ_PHONE_STATE).request(callback);
        assertEquals("[has [android.permission.READ_PHONE_STATE] true]", answers.toString());
    }

    @Test
    public void systemAnswerIsSortedIntoGrantedAndDenied() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        assertFalse(PermissionRequester.hasPermissions(activity, asked));
        PermissionRequester.with(activity).permission(asked).request(callback);
        activity.getFragmentManager().executePendingTransactions();
        PermissionRequester.RequestFragment fragment = (PermissionRequester.RequestFragment)
                activity.getFragmentManager().findFragmentByTag(PermissionRequester.RequestFragment.class.getName());
        assertTrue(answers.isEmpty());
        fragment.onRequestPermissionsResult(0x5a, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("[has [android.permission.READ_PHONE_STATE] false, no [android.permission.ACCESS_FINE_LOCATION]]",
                answers.toString());
    }
}
