package mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.gardetor.bearsports.MainActivity;
import com.gardetor.bearsports.SplashActivity;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

import account.manager.AccountManager;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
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

    /** The main screen's intent once the splash starts it, waiting up to the given seconds. */
    private static Intent mainScreen(SplashActivity splash, int seconds) {
        for (int i = 0; i <= seconds; i++) {
            Intent started;
            while ((started = shadowOf(splash).getNextStartedActivity()) != null) {
                if (MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return null;
    }

    @Test
    public void firstEntryOfTheServersListShowsThenTheMainScreenOpens() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainScreenPartsTest.idleUntil(() -> splash.splashContainer.getChildCount() > 0);
        assertEquals("MANIS", splash.adInfoList.get(0).getComeId());
        assertTrue(mainScreen(splash, 4) == null);
        assertTrue(mainScreen(splash, 3) != null);
        assertTrue(splash.isFinishing());
    }

    private static AdInfoBean entry(String comeId, String codeId) {
        AdInfoBean bean = new AdInfoBean();
        bean.setComeId(comeId);
        bean.setCodeId(codeId);
        bean.setSpaceId(101);
        return bean;
    }

    private static void showSplashAd(SplashActivity splash) throws Exception {
        Method show = SplashActivity.class.getDeclaredMethod("showSplashAd");
        show.setAccessible(true);
        show.invoke(splash);
    }

    @Test
    public void aFailingEntryHandsOnToTheNext() throws Exception {
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.adInfoList.clear();
        splash.adInfoList.add(entry("MANIS", "fail_1"));
        splash.adInfoList.add(entry("GDT", "7000101002"));
        showSplashAd(splash);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splash.adInfoList.size());
        assertEquals("GDT", splash.adInfoList.get(0).getComeId());
        server = AppServer.start();
    }

    @Test
    public void anEmptyListStillReachesTheMainScreen() throws Exception {
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.adInfoList.clear();
        showSplashAd(splash);
        assertTrue(mainScreen(splash, 1) != null);
        server = AppServer.start();
    }
}
