/*
 * Checks WebPageFragment2 in an activity that WebPageFragmentTest builds. A timeout shows the
 * no-data view until a retry and full progress bring the page back. An album result passed to
 * onActivityResult reaches the page's file input callback. A removed fragment gets a Wechat auth
 * value on LiveDataBus without failing.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.shuixin.cywz.R;
import com.valrevik.base.widget.SwipeRefreshX5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import base.bus.LiveDataBus;

@RunWith(RobolectricTestRunner.class)
public class WebPageFragment2Test {

    /**
     * The host of the last opened fragment, used for its cache dir and its fragment manager.
     */
    private FragmentActivity activity;

    private WebPageFragment2 open() {
        // The fragment's arguments come from WebPageFragmentTest.webTab(), and host() adds it to
        // an activity that it returns.
        WebPageFragment2 fragment = WebPageFragment2.newInstance(WebPageFragmentTest.webTab(), 0);
        activity = WebPageFragmentTest.host(fragment);
        return fragment;
    }

    private static WebView page(WebPageFragment2 fragment) {
        // the X5 web view runs on the system one here
        return (WebView) ((SwipeRefreshX5WebView) fragment.getView().findViewById(R.id.webView)).getmWebView().getView();
    }

    @Test
    public void retryAfterATimeoutShowsThePage() {
        WebPageFragment2 fragment = open();
        // Idling for exactly TIMEOUT_MS brings the load timeout due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WebPageFragment2.TIMEOUT_MS));
        ViewGroup noData = fragment.getView().findViewById(R.id.no_data_view);
        assertEquals(View.VISIBLE, noData.getVisibility());
        noData.getChildAt(1).performClick(); // the user taps retry
        WebView page = page(fragment);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void imagePickedFromTheAlbumReachesThePagesFileInput() throws Exception {
        WebPageFragment2 fragment = open();
        Uri[][] picked = new Uri[1][];
        fragment.onFileChooser(value -> picked[0] = value); // the page's file input, as its chrome client hands it on
        File image = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // the album's answer, as the hosting activity hands it on
        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertArrayEquals(new Uri[]{Uri.fromFile(image)}, picked[0]);
    }

    @Test
    public void removedPageIgnoresTheWechatAnswer() {
        WebPageFragment2 fragment = open();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        LiveDataBus.get().with("sdhWxAuthSuccess").setValue("code"); // its observer had no activity left
        // Nothing is asserted here: the test passes if idling runs the bus delivery without an
        // exception.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
