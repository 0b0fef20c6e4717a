/*
 * Runs the internal splash with a chosen AdConfig placed in AdConfigHolder, and advances the main
 * looper's virtual clock to see when it finishes. A shown ad keeps the splash open through its
 * countdown, while a failed load ends it on a three-second timeout. The static config is cleared
 * after each test so it cannot carry over to the next.
 */
package tosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.to.tosdk.R;
import com.to.tosdk.activity.InternalSplashAdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import lib.core.base.config.AdConfigHolder;
import lib.core.base.model.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class InternalSplashAdActivityTest {

    @After
    public void clearConfig() {
        AdConfigHolder.adConfig = null;
    }

    private static void wait(int millis) {
        // idleFor moves the looper's virtual clock forward and runs whatever falls due, so the
        // delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void shownAdRunsItsCountdownAndThenTheSplashEnds() {
        AdConfigHolder.adConfig = new AdConfig("splash_home");
        InternalSplashAdActivity activity = Robolectric.buildActivity(InternalSplashAdActivity.class).setup().get();
        wait(100);
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.splash_container)).getChildCount());
        assertTrue(activity.adShown);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.count_down_view).getVisibility());
        // the 3 s timeout does not end a shown ad; its countdown does
        wait(3500);
        assertFalse(activity.isFinishing());
        // At 5.6 s after setup (100 + 3500 + 2000 ms) the countdown has ended. It is still running
        // at 3.6 s, so it lasts between 3.6 and 5.6 s.
        wait(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoAdTheSplashEndsAfterThreeSeconds() {
        AdConfigHolder.adConfig = new AdConfig("fail_splash");
        InternalSplashAdActivity activity = Robolectric.buildActivity(InternalSplashAdActivity.class).setup().get();
        // Not finishing at 2.9 s but finishing at 3.1 s places the timeout at three seconds.
        wait(2900);
        assertFalse(activity.isFinishing());
        wait(200);
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.count_down_view).getVisibility());
    }
}
