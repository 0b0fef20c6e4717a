/*
 * Drives WebPageFragment inside a Robolectric FragmentActivity. open() builds the fragment from
 * the launch JSON of webTab() and hosts it through host(). host() first registers a
 * TodayStepService binder, so the fragment's bind to the step counter connects. The tests then
 * move the main looper's clock forward, call the WebChromeClient that the WebView shadow captured,
 * and hand activity results to the fragment directly, as its host would.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.shuixin.cywz.R;
import com.today.step.lib.TodayStepService;
import com.valrevik.base.widget.SwipeRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import base.bus.LiveDataBus;

@RunWith(RobolectricTestRunner.class)
public class WebPageFragmentTest {

    /**
     * Set by open(). The album test needs it for its cache directory.
     */
    private FragmentActivity activity;

    private WebPageFragment open() {
        WebPageFragment fragment = WebPageFragment.newInstance(webTab(), 0);
        activity = host(fragment);
        return fragment;
    }

    /** The tab item of a web page of the app's pages. */
    static ServiceItemInfo webTab() {
        ServiceItemInfo item = new ServiceItemInfo();
        item.setCode("WEB");
        item.setValue("{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"WEB\","
                + "\"htmlUrl\":\"https://webhost.example/tab.html\",\"isTitleBarImmerse\":false}}");
        return item;
    }

    /** Shows fragment in an activity, with the step counter it binds served as the system would. */
    static FragmentActivity host(Fragment fragment) {
        // Robolectric does not bind services by itself. Registering the created service's onBind
        // binder under its ComponentName makes any bindService for TodayStepService connect to
        // that instance.
        TodayStepService steps = Robolectric.buildService(TodayStepService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TodayStepService.class), steps.onBind(new Intent()));
        // The activity is only created and started, not resumed.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        // commitNow adds the fragment synchronously, so its view exists on return. The idle that
        // follows runs whatever the fragment posted while starting.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView page(WebPageFragment fragment) {
        // R.id.webView is the SwipeRefreshWebView wrapper. getmWebView gives the inner WebView,
        // whose shadow records clients and loads.
        return ((SwipeRefreshWebView) fragment.getView().findViewById(R.id.webView)).getmWebView();
    }

    @Test
    public void retryAfterATimeoutShowsThePage() {
        WebPageFragment fragment = open();
        // No load ever finishes under Robolectric. Advancing the clock by exactly TIMEOUT_MS lets
        // the fragment's timeout fire, which shows the no-data view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WebPageFragment.TIMEOUT_MS));
        ViewGroup noData = fragment.getView().findViewById(R.id.no_data_view);
        assertEquals(View.VISIBLE, noData.getVisibility());
        noData.getChildAt(1).performClick(); // the user taps retry
        WebView page = page(fragment);
        // A progress of 100 from the chrome client completes the retried load. That is what makes
        // the page visible and hides the no-data view.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void imagePickedFromTheAlbumReachesThePagesFileInput() throws Exception {
        WebPageFragment fragment = open();
        WebView page = page(fragment);
        // A one-element array, so the lambda can store the Uris handed back.
        Uri[][] picked = new Uri[1][];
        // The lambda is the ValueCallback the page would receive. The fragment keeps it until a
        // result arrives.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> picked[0] = value, null);
        File image = new File(activity.getCacheDir(), "picked.jpg");
        // The file is given some bytes so it exists with content before its Uri is returned.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // the album's answer, as the hosting activity hands it on
        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The fragment passed the result's data Uri, wrapped in an array, to the callback it
        // stored.
        assertArrayEquals(new Uri[]{Uri.fromFile(image)}, picked[0]);
    }

    @Test
    public void removedPageIgnoresTheWechatAnswer() {
        WebPageFragment fragment = open();
        // After removal the fragment has no activity.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        LiveDataBus.get().with("sdhWxAuthSuccess").setValue("code"); // its observer had no activity left
        // The test passes as long as delivering the bus value and running the looper throw
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
