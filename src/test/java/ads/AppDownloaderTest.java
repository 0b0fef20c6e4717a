/*
 * Drives AppDownloader through one download from start to finish under Robolectric. It starts a
 * download and waits for the package name to show up as pending. It then makes the shadow download
 * manager report the download as running. Finally it delivers the download-complete and
 * package-added broadcasts and checks that the pending entry is removed and the shared instance is
 * dropped.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.AppDownloader;

@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {

    @Test
    public void downloadIsQueuedFollowedAndLetGoOnceItsAppIsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDownloader.instance = null; // one made in an earlier test belongs to an earlier application
        AppDownloader downloader = AppDownloader.getInstance(app);
        downloader.startDownloadAsync("游戏", "https://download.example/game.apk", "com.example.game", true);
        // The name is added off the test thread, so this polls up to 200 times with 10 ms sleeps,
        // about 2 s in all, before the assertion decides.
        for (int i = 0; i < 200 && downloader.pendingNames.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(downloader.pendingNames.contains("com.example.game"));
        long id = downloader.downloadId;
        // the system download manager is downloading it (its shadow's cursor answers the status)
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        // Index 2 of the array that queryProgress returns holds the status, here the one just set
        // on the shadow's request.
        assertEquals(DownloadManager.STATUS_RUNNING, downloader.queryProgress(id)[2]);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Receivers are called on the main looper, so it is idled before checking what they did.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(downloader.pendingNames.contains("com.example.game"));

        // the app installed: the downloader lets go of its receivers
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppDownloader.instance);
    }
}
