/*
 * Robolectric test of loading a reward video for a coin task, in three steps against the test
 * server. First there is no task list yet, then position "page" is tried, and then position 7000
 * yields a reward ad. Watching that ad must make the server count exactly one submission.
 */
package ads;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.ep.shanhuad.adpublic.ADError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.loader.AdLoader;
import ad.stat.AdStatCollector;
import app.ad.rewardvideo.ModelRewardAd;
import app.ad.rewardvideo.RewardAd;
import f.b0.b.ads.task.CoinTaskManager;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();
    /**
     * Error codes and ads land in one list in arrival order, so each step reads the index its own
     * call should fill.
     */
    private final List<Object> answers = new ArrayList<>();

    private final AdLoader.AdLoadListener<RewardAd> listener = new AdLoader.AdLoadListener<RewardAd>() {
        @Override
        public void onError(ADError adError) {
            answers.add(adError.code);
        }

        @Override
        public void onAdsLoaded(@NonNull List<RewardAd> ads) {
            answers.addAll(ads);
        }
    };

    @Test
    public void rewardVideoOfACoinTaskIsCountedByTheServerOnceWatched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the singleton's task list, so the first load finds none.
        CoinTaskManager.getInstance().tasks = null;
        // no task list yet: the task is not available (and its list is fetched)
        AdLoader.loadAds(context, 1, "7001", 1, 1, listener, null);
        idleUntil(() -> !answers.isEmpty());
        // -3 is the answer given while the task list is missing.
        assertEquals(-3, answers.get(0));
        // That load also fetches the list; waiting here lets the next loads see it.
        idleUntil(() -> CoinTaskManager.getInstance().tasks != null);

        AdLoader.loadAds(context, 1, "page", 1, 1, listener, null);
        idleUntil(() -> answers.size() > 1);
        // Position "page" answers with code -4 once the tasks are known.
        assertEquals(-4, answers.get(1));

        AdLoader.loadAds(context, 1, "7000", 1, 1, listener, null);
        idleUntil(() -> answers.size() > 2);
        RewardAd ad = (RewardAd) answers.get(2);
        // Position 7000 yields the model reward ad.
        assertTrue(ad instanceof ModelRewardAd);

        // Count is read just before show, so only this video's submission is counted.
        int submitted = AdStatCollector.getInstance().submitCount;
        ad.show();
        // Advances the main looper 15 simulated seconds, so timed playback steps run before the
        // submission is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        idleUntil(() -> AdStatCollector.getInstance().submitCount > submitted);
        assertEquals(submitted + 1, AdStatCollector.getInstance().submitCount);
    }
}
