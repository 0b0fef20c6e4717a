/*
 * Opens WebGameFragment on a WEB_GAME service item whose launch params give the page URL and
 * title. It checks that the page is loaded and that an ad config from the page puts one view into
 * the top container. It checks that a timeout shows the no-data view until a retry reaches full
 * progress. It also checks that a downloaded file keeps the name from its content disposition.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebGameFragmentTest {

    /**
     * Builds the item, hosts the fragment in a started FragmentActivity and idles the looper so
     * the page load has been issued before it returns.
     */
    private static WebGameFragment open() {
        ServiceItemInfo item = new ServiceItemInfo();
        item.setCode("WEB_GAME");
        item.setValue("{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"WEB_GAME\","
                + "\"htmlUrl\":\"https://game.example/idiom.html\",\"title\":\"成语\",\"isTitleBarImmerse\":false}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        WebGameFragment fragment = WebGameFragment.newInstance(item, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void gameTabLoadsItsPageAndShowsTheAdThePageGives() {
        WebGameFragment fragment = open();
        assertEquals("https://game.example/idiom.html", shadowOf(fragment.topWebView).getLastLoadedUrl());

        fragment.webAppInterface.applyAdConfig("{\"taskCode\":\"game\",\"uuId\":\"uu-9\",\"showAdUI\":0,\"adInfos\":[{\"codeId\":"
                + "\"945111001\",\"adId\":1111,\"spaceId\":111,\"showType\":\"INFORMATION_STEAM\",\"comeId\":\"MANIS\","
                + "\"renderType\":\"EXPRESS_AD\"}]}");
        // The config carries one ad entry, and after 2 s exactly one view is in the top container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, fragment.topContainer.getChildCount());
    }

    @Test
    public void refreshAfterATimeoutShowsThePageOnceItLoads() {
        WebGameFragment fragment = open();
        // Thirty-one seconds of looper time pass the page's load timeout, so the no-data view is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, fragment.noDataView.getVisibility());

        ((ViewGroup) fragment.noDataView).getChildAt(1).performClick();
        // Child 1 of the no-data view is the retry control. A progress of 100 afterwards counts as
        // loaded, so the page shows and the no-data view hides.
        shadowOf(fragment.topWebView).getWebChromeClient().onProgressChanged(fragment.topWebView, 100);
        assertEquals(View.VISIBLE, fragment.topWebView.getVisibility());
        assertEquals(View.GONE, fragment.noDataView.getVisibility());
    }

    @Test
    public void documentThePageDownloadsKeepsItsName() {
        // Read storage permission is granted before the fragment opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WebGameFragment fragment = open();
        shadowOf(fragment.topWebView).getDownloadListener().onDownloadStart("https://game.example/files/rules.pdf", "",
                "attachment; filename=rules.pdf", "application/pdf", 100);
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // This is the first request, id 0, and its destination ends in rules.pdf, taken from the
        // filename part of the content disposition.
        assertEquals("rules.pdf", shadowOf(shadowOf(manager).getRequest(0)).getDestination().getLastPathSegment());
    }
}
