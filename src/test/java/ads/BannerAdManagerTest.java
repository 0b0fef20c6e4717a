/*
 * Checks BannerAdManager's waterfall of ad slot entries inside a FrameLayout that is a plain
 * activity's whole content. Entries are tried in order until one fills the slot. A fill bumps the
 * callback's show and click counters, and the JUnit server rule records the logged events by their
 * ck_module. The image, recommend and video styles are each checked, and an empty list is checked
 * to show only a loading form that later goes away.
 */
package ads;

import static ads.AdSlotTestSupport.entry;
import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuixin.cywz.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import ads.banner.BannerAdManager;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();
    private Activity activity;
    private FrameLayout slot;
    /**
     * These count the onShow and onAdClicked calls. JUnit builds a new test instance for each
     * test, so both start at zero.
     */
    private int shown;
    private int clicked;

    private final BannerAdManager.AdEventCallback callback = new BannerAdManager.AdEventCallback() {
        @Override
        public void onShow() {
            shown++;
        }

        @Override
        public void onAdClicked() {
            clicked++;
        }

        @Override
        public void onDoudouViewShown(View view) {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        slot = new FrameLayout(activity);
        // The slot is the activity's whole content view, so its children are only what the manager
        // adds to it.
        activity.setContentView(slot);
    }

    /**
     * True once any event recorded by the server rule has the given ck_module value.
     */
    private boolean logged(String module) {
        return server.get().events().stream().anyMatch(e -> module.equals(e.optString("ck_module")));
    }

    @Test
    public void failingFirstEntryHandsOnToTheNextWhichFillsTheSlot() throws Exception {
        BannerAdManager.newInstance(activity).show(Arrays.asList(
                entry("MANIS", "fail_1", "NATIVE_BANNER", "NATIVE_AD"),
                entry("MANIS", "945112001", "NATIVE_BANNER", "NATIVE_AD")),
                BannerAdManager.STYLE_IMAGE, slot, callback);
        // The fill does not happen within show itself, so this waits for onShow.
        idleUntil(() -> shown > 0);

        TextView title = slot.findViewById(R.id.tv_ad_title);
        // The title carries the second entry's code id, which shows that the fail_1 entry gave way
        // to it.
        assertTrue(title.getText().toString().startsWith("广告 945112001"));
        assertEquals(1, shown);
        // Clicking the ad view, which the manager placed as the slot's first child, must reach
        // onAdClicked exactly once.
        slot.getChildAt(0).performClick();
        assertEquals(1, clicked);
        idleUntil(() -> logged("show_ad"));
        // Both the first entry's failure and the second entry's show must be reported to the
        // server.
        assertTrue(logged("request_ad_failed") && logged("show_ad"));
    }

    @Test
    public void allSourcesFailingLeaveTheSlotEmpty() throws Exception {
        BannerAdManager.newInstance(activity).show(Arrays.asList(
                entry("UNKNOWN", "1", "INFORMATION_STEAM", "NATIVE_AD"),
                entry("MANIS", "fail_1", "INFORMATION_STEAM", "NATIVE_AD"),
                entry("GDT", "fail_2", "NATIVE_BANNER", "EXPRESS_AD")),
                BannerAdManager.STYLE_RECOMMEND, slot, callback);
        // All three entries are expected to fail: an UNKNOWN source, a fail_1 MANIS code and a
        // fail_2 GDT code. This waits until the slot is empty, loading view included.
        idleUntil(() -> slot.getChildCount() == 0);
        assertEquals(0, slot.getChildCount());
        assertEquals(0, shown);
    }

    @Test
    public void videoStyleWithRewardsOnShowsTheBeanLines() throws Exception {
        BannerAdManager manager = BannerAdManager.newInstance(activity);
        // With these values the total line shows 30 + 20 = 50 beans next to the 0.5 passed as a
        // string, and the bean line shows the 30.
        manager.setRewardConfig(false, true, 30, 20, "0.5");
        manager.show(Arrays.asList(entry("MANIS", "945112001", "NATIVE_BANNER", "NATIVE_AD")),
                BannerAdManager.STYLE_VIDEO, slot, callback);
        idleUntil(() -> shown > 0);
        assertEquals("累计豆豆50≈0.5元", ((TextView) slot.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("+30豆豆", ((TextView) slot.findViewById(R.id.tv_doudou)).getText().toString());
    }

    @Test
    public void emptyListShowsTheLoadingFormUntilItTimesOut() {
        BannerAdManager.newInstance(activity).show(new ArrayList<>(), BannerAdManager.STYLE_IMAGE, slot, callback);
        assertTrue(slot.findViewById(R.id.loading_view) != null);
        // The loading form is in place right after show. Five seconds of looper time let its
        // timeout remove it, which leaves the slot empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, slot.getChildCount());
    }
}
