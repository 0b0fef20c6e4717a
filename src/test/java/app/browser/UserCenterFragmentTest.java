/*
 * Hosts UserCenterFragment in an activity and checks two paths. In the first, the web view loads
 * the URL the fragment was created with, and the settings icon starts SettingsCenterActivityPlus.
 * In the second, a page's file chooser gets back the image the album returns. That path runs
 * through the chooser dialog's first item, the activity's result and the callback handed to
 * onFileChooser.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.gardetor.bearsports.base.activity.BaseActivity;
import com.gardetor.bearsports.ui.activity.bearbillplus.SettingsCenterActivityPlus;
import com.shuixin.cywz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import common.net.BaseCache;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    @Test
    public void userCenterLoadsItsUrlAndItsSettingsIconOpensTheSettingsPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        String url = BaseCache.getHostUrl() + "mine";
        UserCenterFragment fragment = UserCenterFragment.newInstance(null, url, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs whatever is queued on the main looper before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = fragment.getView().findViewById(R.id.webView);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        fragment.getView().findViewById(R.id.iv_right_setting).performClick();
        assertEquals(SettingsCenterActivityPlus.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageFileInputGetsTheImagePickedInTheAlbum() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UserCenterFragment fragment = UserCenterFragment.newInstance(null, BaseCache.getHostUrl() + "mine", 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // An array cell lets the lambda store the Uri array it is given.
        final Uri[][] picked = new Uri[1][];
        fragment.onFileChooser(value -> picked[0] = value);
        // The chooser dialog's first item is expected to start the album for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();

        File photo = File.createTempFile("photo", ".jpg");
        // The result is delivered to the activity and is expected to reach the callback as an
        // array whose first element is the photo's Uri.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), picked[0][0]);
    }
}
