/*
 * Drives UnlockWithdrawDialog with an SDK ad wrapped in a BannerAd. setUp waits for the coin task
 * list, loadAd fetches the ad of position 302, and show attaches the dialog to a plain activity.
 * The tests then click its views and advance virtual time. Clicking the ad and waiting out the
 * browsing timer unlocks the withdrawal; closing early brings up the retain dialog, whose negative
 * button closes both.
 */
package tosdk;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lib.tosdk2.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import ad.banner.BannerAd;
import app.ad.error.AppAdError;
import app.ad.nativead.NativeAd;
import f.b0.b.ads.task.CoinTaskManager;
import f.b0.b.r.d.withdraw.UnlockWithdrawDialog;
import lib.adsdk.core.AdManager2;
import lib.adsdk.core.loader.AdListener;
import lib.adsdk.core.loader.ads.BaseAd;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class UnlockWithdrawDialogTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        CoinTaskManager.getInstance().refresh();
        idleUntil(() -> CoinTaskManager.getInstance().tasks != null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** A GDT-filled app ad of the stand-in SDK (position 302). */
    private NativeAd loadAd() throws InterruptedException {
        AtomicReference<BaseAd> loaded = new AtomicReference<>();
        // Only success is recorded. A failed load leaves the reference null, and the assert below
        // fails after ten seconds.
        AdManager2.getInstance().loadAd(activity, "302", 1, new AdListener<BaseAd>() {
            @Override
            public void onAdLoaded(BaseAd ad) {
                loaded.set(ad);
            }

            @Override
            public void onAdFailed(AppAdError error) {
            }
        });
        assertTrue(idleUntil(() -> loaded.get() != null));
        return loaded.get().getAdList().get(0);
    }

    private Fragment dialog(String tag) {
        // Dialog fragment transactions complete on the main looper, so it is idled before the
        // lookup. A dismissed dialog then gives null for its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void browsingTheClickedAdForTenSecondsUnlocksTheWithdrawal() throws Exception {
        UnlockWithdrawDialog.show(activity, new BannerAd(loadAd()), "0.3");
        View view = dialog("unlock_withdraw_dialog").getView();
        assertEquals("0.3元提现待解锁", ((TextView) view.findViewById(R.id.tv_withdraw_title)).getText().toString());
        // The withdraw button stays hidden until the ad has been browsed.
        assertEquals(View.GONE, view.findViewById(R.id.progress_button_withdraw).getVisibility());

        view.findViewById(R.id.rl_withdraw_container).performClick();
        // 4.5 s after the click the label reads 6 seconds left, which fits a 10 s browse counted
        // in whole seconds. 6 s later, at 10.5 s in all, it reads unlocked.
        wait(4500);
        assertEquals("浏览中6秒", ((TextView) view.findViewById(R.id.tv_withdraw_ad_action)).getText().toString());
        wait(6000);
        assertEquals("已解锁", ((TextView) view.findViewById(R.id.tv_withdraw_ad_action)).getText().toString());
        // Once the withdrawal is unlocked, closing dismisses the dialog without offering the
        // retain dialog.
        view.findViewById(R.id.iv_withdraw_close).performClick();
        assertNull(dialog("unlock_withdraw_dialog"));
        assertNull(dialog("unlock_withdraw_retain_dialog"));
    }

    @Test
    public void leavingEarlyAsksToStayAndGivingUpClosesBoth() throws Exception {
        UnlockWithdrawDialog.show(activity, new BannerAd(loadAd()), "0.3");
        // Closing before the unlock opens the retain dialog instead of simply closing.
        dialog("unlock_withdraw_dialog").getView().findViewById(R.id.iv_withdraw_close).performClick();
        Fragment retain = dialog("unlock_withdraw_retain_dialog");
        assertNotNull(retain);
        retain.getView().findViewById(R.id.tv_retain_negative).performClick();
        assertNull(dialog("unlock_withdraw_retain_dialog"));
        assertNull(dialog("unlock_withdraw_dialog"));
    }
}
