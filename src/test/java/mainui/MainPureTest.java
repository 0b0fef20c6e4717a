package mainui;

import static mainui.MainScreenPartsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.gardetor.bearsports.MainActivityPure;
import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.download.GameUpdateDailogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.splash.SplashFragment;
import account.manager.AccountManager;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainPureTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        AccountManager.instance = null; // no one logged in
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        server.stop();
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
        for (int i = 0; i < 20 && update == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(20);
            Intent next;
            while ((next = shadowOf(pure).getNextStartedActivity()) != null) {
                if (GameUpdateDailogActivity.class.getName().equals(next.getComponent().getClassName())) {
                    update = next;
                }
            }
        }
        assertNotNull(update);
        assertTrue(pure.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SplashFragment));
    }
}
