/*
 * Robolectric tests of the ad downloader, using the app-download ad at position 9003 from the test
 * server. Before each test, the singleton's receivers are registered on this test's application
 * and the ads are loaded. Three tests cover the outcomes of starting a download: an installed app
 * is launched instead, a successful system download goes to the package installer, and a failed
 * one returns the ad to its normal state. A fourth checks which activity is asked for the storage
 * permission.
 */
package ads;

import static ads.AdSlotTestSupport.nativeAds;
import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.to.tosdk.sg_ad.AdState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;

import ad.download.AdDownloader;
import ad.stat.AdStatCollector;
import app.ad.core.media.lifecycle.ActivityLifecycleHub;
import app.ad.nativead.NativeAd;
import net.ServerTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdDownloaderTest {
    /**
     * Must be the package that the test ad names, so the downloader finds it installed in the
     * first test.
     */
    private static final String PACKAGE = "com.example.ad9003";
    @Rule
    public final ServerTestSupport.ServerRule server = new ServerTestSupport.ServerRule();
    private Application app;
    private List<NativeAd> ads;

    @Before
    public void loadADownloadAd() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdDownloader.getInstance().registerReceivers(app); // the singleton may predate this application
        // shanhu's position 9003 is one of its own app-download ads
        ads = nativeAds(app, "9003");
    }

    @Test
    public void appAlreadyInstalledIsOpenedActivatedAndItsCoinTaskCounted() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER activity is added as well, so the installed package has a launch intent
        // to start.
        ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // Read before the action, so only this test's submissions are counted.
        int submitted = AdStatCollector.getInstance().submitCount;

        NativeAd ad = ads.get(0);
        AdDownloader.getInstance().startAdDownload(ad);
        // The app is launched synchronously, before any looper idling.
        assertEquals(PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(AdState.AD_STATE_ACTIVATED, ad.getStatus().getState());
        // The stat submission is asynchronous; after the wait, the equality checks that it was
        // sent exactly once.
        idleUntil(() -> AdStatCollector.getInstance().submitCount > submitted);
        assertEquals(submitted + 1, AdStatCollector.getInstance().submitCount);
    }

    @Test
    public void appNotInstalledIsDownloadedThenHandedToTheInstaller() throws Exception {
        // Granted up front, so the download starts without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NativeAd ad = ads.get(0);
        AdDownloader.getInstance().startAdDownload(ad);
        // The state changes as soon as the request is queued.
        assertEquals(AdState.AD_STATE_DOWNLOADING, ad.getStatus().getState());
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        long id = ad.getStatus().getDownloadId();
        // The request went to the system download manager with the APK URL from the test ad.
        assertEquals(Uri.parse("https://ad.example/9003.apk"), shadowOf(shadowOf(manager).getRequest(id)).getUri());

        // the system download manager wrote the file and says so
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The shadow download manager writes no file, so the test creates one at the downloader's
        // path. An existing parent directory from an earlier run is accepted.
        File apk = new File(ad.getStatus().getFilePath());
        assertTrue(apk.getParentFile().mkdirs() || apk.getParentFile().isDirectory());
        assertTrue(apk.createNewFile());
        // The completion broadcast carries the download id, which ties it to this ad's request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The receiver runs on the main looper, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdState.AD_STATE_DOWNLOADED, ad.getStatus().getState());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        // The installer is started with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aFailedDownloadIsNotInstalledAndTheAdCanBeDownloadedAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NativeAd ad = ads.get(0);
        AdDownloader.getInstance().startAdDownload(ad);
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // No file is created here, as would be the case on a real failure.
        long id = ad.getStatus().getDownloadId();

        // the system download manager gave up, and still sends its completion broadcast
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idles one simulated second, so delayed handling has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back to the normal state, so the ad can be downloaded again.
        assertEquals(AdState.AD_STATE_NORMAL, ad.getStatus().getState());
        // Neither the installer nor any other activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOlderScreenClosingLeavesTheStoragePermissionAskedOnTheNewerOne() throws Exception {
        // the hub may predate this application
        app.unregisterActivityLifecycleCallbacks(ActivityLifecycleHub.getInstance());
        // Unregistering first keeps the hub from being registered twice if it already listens to
        // this application.
        app.registerActivityLifecycleCallbacks(ActivityLifecycleHub.getInstance());
        // The newer screen is set up second; destroying the older one afterwards checks that the
        // request still goes to the newer one.
        ActivityController<Activity> older = Robolectric.buildActivity(Activity.class).setup();
        Activity newer = Robolectric.buildActivity(Activity.class).setup().get();
        older.pause().stop().destroy();

        // No storage permission is granted in this test, so the download has to ask for it.
        AdDownloader.getInstance().startAdDownload(ads.get(0));
        assertNotNull(shadowOf(newer).getLastRequestedPermission());
        // The storage permission is the first one requested.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(newer).getLastRequestedPermission().requestedPermissions[0]);
    }
}
