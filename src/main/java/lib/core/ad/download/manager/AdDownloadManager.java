/*
 * Singleton that moves an ad's status through its states and keeps DownloadQueue in step: a
 * started download is queued, and a finished, activated or cancelled one is removed. refresh moves
 * a state forward based on what it finds on the device. cancel also removes the job from Android's
 * DownloadManager using the stored id.
 */
package lib.core.ad.download.manager;

import android.app.DownloadManager;
import android.content.Context;

import com.tencent.qqpim.discovery.AdDisplayModel;
import com.to.tosdk.sg_ad.AdState;

import java.io.File;

import app.ad.nativead.NativeAd;
import app.adsdk.common.util.PackageUtils;
import app.sdk.common.util.AdLogger;
import app.util.AppContextHolder;
import f.b0.b.ads.AdHelper;
import lib.core.ad.util.download.DownloadQueue;

/**
 * Keeps the state of the app ads a page shows in step with the download events and the device.
 */
public class AdDownloadManager {
    private static final AdDownloadManager INSTANCE = new AdDownloadManager();

    public static AdDownloadManager getInstance() {
        return INSTANCE;
    }

    public void markDownloadStarted(NativeAd ad, long downloadId) {
        // The id is stored so that cancel can later remove this job from DownloadManager.
        ad.getStatus().setDownloadId(downloadId);
        ad.getStatus().setState(AdState.AD_STATE_DOWNLOADING);
        // DownloadQueue ignores an ad it already holds, so starting the same download twice queues
        // it only once.
        DownloadQueue.getInstance().add(ad);
    }

    public void markDownloadFinished(NativeAd ad, String path, long downloadId) {
        ad.getStatus().setDownloadId(downloadId);
        ad.getStatus().setFilePath(path);
        // The path is kept so that refresh can check whether the file still exists.
        ad.getStatus().setState(AdState.AD_STATE_DOWNLOADED);
        DownloadQueue.getInstance().remove(ad);
    }

    public void markActivated(NativeAd ad, int source, int coins) {
        ad.getStatus().setState(AdState.AD_STATE_ACTIVATED);
        DownloadQueue.getInstance().remove(ad);
        // source and coins are only logged, not stored on the ad.
        AdLogger.info("ToSdkAd", "activated", ad.getSlotId(), source, coins);
    }

    /**
     * An app found on the device counts as installed, an apk found on disk as downloaded.
     */
    public void refresh(NativeAd ad) {
        AdState state = ad.getStatus().getState();
        AdDisplayModel model = AdHelper.extractAdModel(ad);
        Context context = AppContextHolder.getInstance().getContext();
        // States are compared by enum order, so refresh only moves forward; an ad already
        // installed or further along is left alone.
        if (model != null && state.ordinal() < AdState.AD_STATE_INSTALLED.ordinal()
                && PackageUtils.isAppInstalled(context, model.packageName)) {
            ad.getStatus().setState(AdState.AD_STATE_INSTALLED);
        } else if (state.ordinal() < AdState.AD_STATE_DOWNLOADED.ordinal()
                && ad.getStatus().getFilePath() != null && new File(ad.getStatus().getFilePath()).exists()) {
            ad.getStatus().setState(AdState.AD_STATE_DOWNLOADED);
        }
    }

    /**
     * Stops a running download and puts the ad back to its first state.
     */
    public void cancel(NativeAd ad) {
        // Only a running download is cancelled, and any other state returns unchanged.
        if (ad.getStatus().getState() != AdState.AD_STATE_DOWNLOADING) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) AppContextHolder.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.remove(ad.getStatus().getDownloadId());
        ad.getStatus().setState(AdState.AD_STATE_NORMAL);
        DownloadQueue.getInstance().remove(ad);
    }
}
