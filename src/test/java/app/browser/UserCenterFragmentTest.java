package app.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.gardetor.bearsports.ui.activity.bearbillplus.SettingsCenterActivityPlus;
import com.shuixin.cywz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.net.BaseCache;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    @Test
    public void userCenterLoadsItsUrlAndItsSettingsIconOpensTheSettingsPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        String url = BaseCache.getHostUrl() + "mine";
        UserCenterFragment fragment = UserCenterFragment.newInstance(null, url, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = fragment.getView().findViewById(R.id.webView);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        fragment.getView().findViewById(R.id.iv_right_setting).performClick();
        assertEquals(SettingsCenterActivityPlus.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
