/*
 * Exercises RewardVideoManager's waterfall of reward-video entries. Each AdCallback call is
 * recorded as a short string in events, and each closing reward flag in rewards, and these lists
 * are compared with the expected order. Main looper time is advanced with idleFor so that a played
 * video runs to its end. The failing case checks that every passed-over or failed entry leads on
 * to the next, and at last to onAllFinished.
 */
package ads;

import static ads.AdSlotTestSupport.entry;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gardetor.bearsports.StarbabaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.banner.RewardVideoManager;
import app.ui.dialog2.TipDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {
    /**
     * Per-test logs. JUnit builds a new instance for each test, so both begin empty.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Boolean> rewards = new ArrayList<>();

    private final RewardVideoManager.AdCallback callback = new RewardVideoManager.AdCallback() {
        public void onAdLoaded(Object data) {
            events.add("loaded");
        }

        public void onAdShown(String source, int index) {
            events.add("shown " + source + " " + index);
        }

        public void onAdLoadFailed(String source, int index, String errorCode) {
            events.add("failed " + source + " " + index);
        }

        public void onAdClosed(String source, int index, boolean rewarded) {
            events.add("closed " + source + " " + index);
            rewards.add(rewarded);
        }

        public void onSkipped(int index) {
            events.add("skipped");
        }

        public void onAdRequested(String source, int index) {
            events.add("requested " + source + " " + index);
        }

        public void onAdClicked(String source, int index) {
            events.add("clicked");
        }

        public void onComplete() {
            events.add("complete");
        }

        public void onAllFinished() {
            events.add("all finished");
        }
    };

    @Test
    public void topOneHandsOnAndTheRewardVideoPlaysToItsEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StarbabaApplication.getInstance().addActivity(activity); // as BaseActivity does
        RewardVideoManager manager = RewardVideoManager.createInstance(activity);
        manager.setSlotId("看完视频，立得10豆豆");
        manager.loadAds(Arrays.asList(entry("TOPONE", "t1", "REWARD_VIDEO", null),
                entry("MANIS", "945200001", "REWARD_VIDEO", null)), true, callback);
        // After 2 s the TOPONE entry has handed on. The events name it tongwan at index 0, and the
        // MANIS entry chuanshanjia at index 1, which is the one shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("requested tongwan 0", "requested chuanshanjia 1", "shown chuanshanjia 1"), events);
        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals(true, tip.isShowing());

        // Fifteen more seconds let the video finish, which gives complete and then closed for the
        // same entry at events 3 and 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Arrays.asList("complete", "closed chuanshanjia 1"), events.subList(3, 5));
    }

    @Test
    public void onlyAVerifiedRewardOfTheCurrentRunIsReported() {
        RewardVideoManager manager = RewardVideoManager.createInstance(Robolectric.setupActivity(Activity.class));
        manager.loadAds(Arrays.asList(entry("MANIS", "945200001", "REWARD_VIDEO", null)), true, callback);
        // Each run gets 17 s to play out and close before the next one starts, so rewards holds
        // one flag per run, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        // a full-screen video grants no reward
        manager.loadAds(Arrays.asList(entry("MANIS", "945200002", "FULL_SCREEN_VIDEO", null)), true, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertEquals(Arrays.asList(true, false), rewards);
    }

    @Test
    public void allSourcesFailingEndTheWaterfall() {
        RewardVideoManager manager = RewardVideoManager.createInstance(Robolectric.setupActivity(Activity.class));
        // an entry without a code id is passed over
        manager.loadAds(Arrays.asList(entry("MANIS", "", "REWARD_VIDEO", null), entry("MANIS", "fail_1", "REWARD_VIDEO", null),
                entry("GDT", "fail_2", "REWARD_VIDEO", null)), true, callback);
        // With every entry failing, a single idle is enough. The entry with an empty code id at
        // index 0 is never requested, which is why the events begin at index 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("requested chuanshanjia 1", "failed chuanshanjia 1",
                "requested guangdiantong 2", "failed guangdiantong 2", "all finished"), events);
    }
}
