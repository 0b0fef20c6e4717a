/*
 * Robolectric test of one app ad's full path through the install tracker. Clicking the ad's view
 * downloads the app. The package-added broadcast marks it installed. Later clicks open it, and its
 * coin-task submission is counted once.
 */
package ads;

import static ads.AdSlotTestSupport.nativeAds;
import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.to.tosdk.sg_ad.AdState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.install.AdInstallTracker;
import ad.stat.AdStatCollector;
import app.ad.nativead.UnifiedNativeAd;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdInstallTrackerTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @Test
    public void gdtAppAdClickedIsDownloadedInstalledThenActivatedOnce() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // shanhu fills position 9002 from GDT
        UnifiedNativeAd ad = (UnifiedNativeAd) nativeAds(activity, "9002").get(0);

        // The card sits inside the SDK's NativeAdContainer, and registerView ties clicks on the
        // card to the ad.
        NativeAdContainer container = new NativeAdContainer(activity);
        FrameLayout card = new FrameLayout(activity);
        container.addView(card);
        activity.setContentView(container);
        ad.registerView(container, card);
        card.performClick();
        // The download runs asynchronously; the test waits for the downloaded state.
        idleUntil(() -> ad.getStatus().getState() == AdState.AD_STATE_DOWNLOADED);
        assertEquals(AdState.AD_STATE_DOWNLOADED, ad.getStatus().getState());

        // the system's install broadcast (handed to the receiver: the tracker may predate this application)
        AdInstallTracker.getInstance().packageReceiver.onReceive(activity,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gdt")));
        // The receiver is called synchronously, so the state is checked at once. The data URI
        // carries the package name, as the system broadcast does.
        assertEquals(AdState.AD_STATE_INSTALLED, ad.getStatus().getState());

        // opening the installed app from the ad activates it, and its coin task is submitted once
        int submitted = AdStatCollector.getInstance().submitCount;
        // Two clicks still have to leave exactly one submission.
        card.performClick();
        card.performClick();
        assertEquals(AdState.AD_STATE_ACTIVATED, ad.getStatus().getState());
        idleUntil(() -> AdStatCollector.getInstance().submitCount > submitted + 1); // waits out a second one
        // Exactly one submission for both clicks.
        assertEquals(submitted + 1, AdStatCollector.getInstance().submitCount);
    }
}
