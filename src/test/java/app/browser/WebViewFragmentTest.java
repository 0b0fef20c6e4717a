/*
 * Checks that WebViewFragment adopts the WebView held in StarbabaApplication while it is added,
 * and that removing the fragment sets that field to null. It also checks that a later
 * sdhWxAuthSuccess bus value is then handled without error.
 */
package app.browser;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.gardetor.bearsports.StarbabaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import base.bus.LiveDataBus;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void removedTabLeavesTheAppNoDeadWebViewAndIgnoresTheWechatAnswer() {
        // Seeds the application-wide WebView, so the fragment has one to take.
        StarbabaApplication.getInstance().webView = new WebView(StarbabaApplication.getAppContext());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        WebViewFragment fragment = new WebViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves the fragment uses the application's instance, not a copy or a new
        // view.
        assertSame(StarbabaApplication.getInstance().webView, fragment.webView);

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(StarbabaApplication.getInstance().webView); // destroyed with the tab
        LiveDataBus.get().with("sdhWxAuthSuccess").setValue("code"); // its observer had no activity left
        // Passes only if the posted observer work runs without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
