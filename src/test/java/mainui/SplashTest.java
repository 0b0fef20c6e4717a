/*
 * Covers SplashActivity's start-up: asking for permissions, fetching its ad list (adInfoList) from
 * the test server, showing entries in splashContainer, handing on from entries that fail, and
 * finally starting MainActivity and finishing. Several tests fill adInfoList by hand and call the
 * private showSplashAd by reflection. They first stop the server or keep a permission prompt open,
 * so the server's own list does not arrive and replace theirs. mainScreen is the shared end check,
 * and newUserWithPermissions is also used by MainPureTest.
 */
package mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.gardetor.bearsports.MainActivity;
import com.gardetor.bearsports.MainActivityPure;
import com.gardetor.bearsports.SplashActivity;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import account.manager.AccountManager;
import app.splash.SplashFragment;
import net.ServerTestSupport;
import permission.PermissionRequester;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();

    @Before
    public void start() {
        newUserWithPermissions();
    }

    /** No one logged in, and the splash's permissions granted. */
    public static void newUserWithPermissions() {
        // Clearing the cached instance means the next AccountManager is built fresh, with no
        // login.
        AccountManager.instance = null;
        // Grants every permission the splash asks for, so it goes straight to its list. Tests that
        // deny one afterwards leave a prompt open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The main screen's intent once the splash starts it, waiting up to the given seconds. */
    private static Intent mainScreen(SplashActivity splash, int seconds) {
        // Makes seconds+1 checks. Each check drains all started intents and then advances one
        // simulated second. So mainScreen(splash, 0) checks once, and mainScreen(splash, 4)
        // advances 5 seconds in all when nothing is found.
        for (int i = 0; i <= seconds; i++) {
            Intent started;
            while ((started = shadowOf(splash).getNextStartedActivity()) != null) {
                if (started.getComponent() != null // a permission prompt has none
                        && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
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
        ServerTestSupport.idleUntil(() -> splash.splashContainer.getChildCount() > 0);
        // The first entry of the server's list, with comeId MANIS, is the one shown.
        assertEquals("MANIS", splash.adInfoList.get(0).getComeId());
        // Drained intents are consumed, so the two calls share one clock. The main screen has not
        // started at the checks up to 4 simulated seconds, and it must start at a check between 5
        // and 8 seconds.
        assertTrue(mainScreen(splash, 4) == null);
        assertTrue(mainScreen(splash, 3) != null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDeniedPermissionStillGoesOnToTheServersSplash() throws Exception {
        // Denying fine location makes setup show a permission prompt, and the list is requested
        // only after the answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs pending transactions so the request fragment can be found by its tag.
        splash.getFragmentManager().executePendingTransactions();
        PermissionRequester.RequestFragment prompt = (PermissionRequester.RequestFragment)
                splash.getFragmentManager().findFragmentByTag(PermissionRequester.RequestFragment.class.getName());
        // Nothing has been fetched while the prompt is open.
        assertTrue(splash.adInfoList.isEmpty());
        // Answers the prompt with a denial; the splash must still fetch and show the server's
        // list.
        prompt.onRequestPermissionsResult(0x5a, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        ServerTestSupport.idleUntil(() -> splash.splashContainer.getChildCount() > 0);
        assertEquals("MANIS", splash.adInfoList.get(0).getComeId());
    }

    private static AdInfoBean entry(String comeId, String codeId) {
        AdInfoBean bean = new AdInfoBean();
        bean.setComeId(comeId);
        bean.setCodeId(codeId);
        // Every entry built here uses space 101.
        bean.setSpaceId(101);
        return bean;
    }

    private static void showSplashAd(SplashActivity splash) throws Exception {
        // showSplashAd is private, so it is reached by reflection, and setAccessible lifts the
        // access check.
        Method show = SplashActivity.class.getDeclaredMethod("showSplashAd");
        show.setAccessible(true);
        show.invoke(splash);
    }

    @Test
    public void aFailingEntryHandsOnToTheNext() throws Exception {
        // Stops the server so that no fetched list replaces the one set below. The activity is
        // only created, not started or resumed.
        server.get().stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.adInfoList.clear();
        splash.adInfoList.add(entry("MANIS", "fail_1"));
        splash.adInfoList.add(entry("TUI_A", "tuia_1")); // Tuia takes numeric ids only
        splash.adInfoList.add(entry("GDT", "7000101002"));
        // The first two entries fail in turn and are removed, which leaves GDT alone at the head.
        showSplashAd(splash);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splash.adInfoList.size());
        assertEquals("GDT", splash.adInfoList.get(0).getComeId());
    }

    @Test
    public void anEmptyListStillReachesTheMainScreen() throws Exception {
        server.get().stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.adInfoList.clear();
        // With nothing to show, the splash goes straight on to the main screen.
        showSplashAd(splash);
        assertTrue(mainScreen(splash, 1) != null);
    }

    @Test
    public void anInHouseEntryWithoutAdHandsOnToOneTheServerHasWhoseSkipLeadsOn() throws Exception {
        // the permission prompt still open: the splash has not asked for its list yet
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The HOME entry "none" has no ad and gives way to home_101, which the server has. That
        // entry is shown and logged as show_ad, and its skip opens the main screen.
        splash.adInfoList.add(entry("HOME", "none"));
        splash.adInfoList.add(entry("HOME", "home_101"));
        showSplashAd(splash);
        ServerTestSupport.idleUntil(() -> splash.splashContainer.getChildCount() > 0);
        assertEquals("home_101", splash.adInfoList.get(0).getCodeId());
        assertTrue(ServerTestSupport.idleUntil(() -> server.get().events().stream()
                .anyMatch(e -> "show_ad".equals(e.optString("ck_module")))));
        ((ViewGroup) splash.splashContainer.getChildAt(0)).getChildAt(1).performClick(); // its skip
        // A value of 0 means one check with no time advanced, so the skip must open the main
        // screen without any wait.
        assertTrue(mainScreen(splash, 0) != null);
    }

    @Test
    public void leavingAndComingBackWhileAnEntryLoadsStillLeadsOnFromTheSplashAndTheOverlay() throws Exception {
        // the permission prompts still open: neither has asked for its list yet
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.adInfoList.add(entry("BAIDU", "1")); // a channel the splash does not know loads nothing
        showSplashAd(splash);
        // Pausing, stopping and resuming while the entry loads must not lose the hand-off. Up to
        // eleven simulated seconds are allowed for it.
        controller.pause().stop().restart().resume();
        assertTrue(mainScreen(splash, 10) != null);

        // Repeats the same check for the overlay in MainActivityPure. guideFragment's showAd is
        // private, so it is invoked by reflection.
        ActivityController<MainActivityPure> pure = Robolectric.buildActivity(MainActivityPure.class).setup();
        SplashFragment overlay = pure.get().guideFragment;
        overlay.adInfos.add(entry("BAIDU", "1"));
        Method show = SplashFragment.class.getDeclaredMethod("showAd");
        show.setAccessible(true);
        show.invoke(overlay);
        pure.pause().stop().restart().resume();
        // The overlay counts as gone once it is being removed or is no longer added. Each poll
        // also advances the clock one simulated second.
        assertTrue(ServerTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return overlay.isRemoving() || !overlay.isAdded();
        }, 30_000));
    }

    @Test
    public void aRefusedListStillReachesTheMainScreenAndLiftsTheOverlay() throws Exception {
        // the stand-in server with no ads for the splash's space refuses its list
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        data.getJSONObject("ads").remove("101");
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.get().stop();
        // Set before AppServer.start, so that the new server uses the edited data.
        System.setProperty("bearsports.serverData", file.getPath());
        AppServer refusing = AppServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ServerTestSupport.idleUntil(splash::isFinishing);
            assertTrue(mainScreen(splash, 0) != null);
            MainActivityPure pure = Robolectric.buildActivity(MainActivityPure.class).setup().get();
            ServerTestSupport.idleUntil(() -> pure.getSupportFragmentManager().getFragments().stream()
                    .noneMatch(f -> f instanceof SplashFragment));
            assertTrue(pure.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SplashFragment));
        } finally {
            // Clearing the property and stopping the server in finally means later tests get the
            // default data even when an assert fails.
            System.clearProperty("bearsports.serverData");
            refusing.stop();
        }
    }
}
