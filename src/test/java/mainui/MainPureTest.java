/*
 * Drives MainActivityPure against the test server that ServerRule starts for each test, after
 * newUserWithPermissions has cleared the account and granted the splash's permissions. One test
 * feeds the permission callback empty arrays. The other follows start-up from the SplashFragment
 * overlay, through building the tabs, to the update prompt. Both idle the main looper by hand,
 * because Robolectric runs posted work only when told to.
 */
package mainui;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardetor.bearsports.MainActivityPure;
import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.download.GameUpdateDailogActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.splash.SplashFragment;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainPureTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @Before
    public void start() {
        // Runs before each activity is built, because the activity reads the account and the
        // permissions during setup.
        SplashTest.newUserWithPermissions();
    }

    @Test
    public void anInterruptedPermissionRequestIsTakenAsACancel() {
        // the system answers an interrupted request with empty arrays
        Robolectric.buildActivity(MainActivityPure.class).setup().get().onRequestPermissionsResult(1111, new String[0], new int[0]);
    }

    @Test
    public void splashOverlayActivationThenTabsAndTheUpdateCheckOnceItIsGone() throws Exception {
        MainActivityPure pure = Robolectric.buildActivity(MainActivityPure.class).setup().get();
        assertNotNull(StarbabaApplication.getInstance().webView);
        assertTrue(pure.getSupportFragmentManager().getFragments().get(0) instanceof SplashFragment);
        // no token: the device's activation answers "active_finish" and the tabs are built
        idleUntil(() -> pure.pagerAdapter.getCount() == 1);
        assertEquals(1, pure.pagerAdapter.getCount());
        // the splash's ad ends, the overlay goes and the update check opens its prompt
        Intent update = null;
        // Allows up to 20 rounds. Each round advances the main looper's clock one second, then
        // sleeps 20 ms of real time so that replies arriving on other threads can post back. That
        // gives the splash ad and the update check about 20 simulated seconds in all.
        for (int i = 0; i < 20 && update == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(20);
            Intent next;
            // Drains every started intent, not only the first, because other activities may be
            // started around the update prompt. The last matching intent is the one kept.
            while ((next = shadowOf(pure).getNextStartedActivity()) != null) {
                if (GameUpdateDailogActivity.class.getName().equals(next.getComponent().getClassName())) {
                    update = next;
                }
            }
        }
        assertNotNull(update);
        // The overlay must already be gone by the time the prompt has opened.
        assertTrue(pure.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SplashFragment));
    }
}
