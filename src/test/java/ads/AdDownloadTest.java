/*
 * Robolectric tests that drive the download button of a native banner slot from click to
 * completion. The helper shows one banner entry in a fresh slot and waits until its detail button
 * exists. Each test clicks that button and checks where the finished download is announced.
 * Normally an install prompt dialog appears. In window mode, the floating-window service starts
 * and the registered listener is told instead.
 */
package ads;

import static ads.AdSlotTestSupport.entry;
import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardetor.bearsports.ad.chuanshanjia.floatingwindow.WindowShowService;
import com.shuixin.cywz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ads.banner.BannerAdManager;
import ads.banner.download.AppDownloadManager;
import app.ui.dialog2.InstallReporter;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {

    /**
     * The slot is the activity's whole content, so the ad view is attached and findViewById can
     * reach it.
     */
    private TextView downloadButton(Activity activity) throws Exception {
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        BannerAdManager.newInstance(activity).show(Collections.singletonList(
                entry("MANIS", "945112004", "NATIVE_BANNER", "NATIVE_AD")),
                BannerAdManager.STYLE_RECOMMEND, slot, null);
        // The banner renders asynchronously; waiting for tv_ad_detail makes sure the button exists
        // before it is returned.
        idleUntil(() -> slot.findViewById(R.id.tv_ad_detail) != null);
        return slot.findViewById(R.id.tv_ad_detail);
    }

    @Test
    public void downloadStartedFromASlotEndsInTheInstallPrompt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView button = downloadButton(activity);
        // Before any click the button shows its download label.
        assertEquals("立即下载", button.getText().toString());

        button.performClick();
        // The prompt appears only after the download completes, so the test idles until the newest
        // dialog is the install reporter.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InstallReporter);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        TextView install = prompt.findViewById(R.id.tv_to_install);
        // The prompt names the app by the same app name the window-mode test finds in the
        // downloads list.
        assertEquals("广告 945112004已下载完成 点我安装", install.getText().toString());
    }

    @Test
    public void inWindowModeTheDownloadGoesToTheFloatingWindowInsteadOfThePrompt() throws Exception {
        // Switches the app into window mode for this test.
        AppPrefs.setUserDefinition(true);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array, so the lambda can count show requests.
        int[] showRequests = {0};
        // the floating window of an earlier download is up
        AppDownloadManager.getInstance().register(activity, () -> showRequests[0]++);
        try {
            downloadButton(activity).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The finished download must start the floating-window service.
            Intent service = shadowOf(activity).getNextStartedService();
            assertEquals(WindowShowService.class.getName(), service.getComponent().getClassName());
            assertEquals(1, showRequests[0]);
            // The finished download is recorded with state 3 under the same app name that the
            // prompt would show.
            assertTrue(AppDownloadManager.getInstance().downloads.stream()
                    .anyMatch(d -> "广告 945112004".equals(d.appName) && d.state == 3));
            // The install prompt must not appear in this mode.
            assertFalse(ShadowDialog.getLatestDialog() instanceof InstallReporter);
        } finally {
            // Unregistering in finally keeps this listener on the singleton from reaching later
            // tests, even when an assertion fails.
            AppDownloadManager.getInstance().unregister();
        }
    }
}
