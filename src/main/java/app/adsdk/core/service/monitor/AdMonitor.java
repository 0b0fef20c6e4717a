/*
 * Polls the system DownloadManager on the main thread every second for the ad's download id,
 * starting one interval after construction. Each run reads the status and byte counts, and reports
 * progress only when it changed. It reschedules itself unless the download failed or succeeded, or
 * the ad left the downloading state.
 */
package app.adsdk.core.service.monitor;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.to.tosdk.sg_ad.AdState;

import ad.model.AdItem;
import app.ad.core.event.stat.AdEventReporter;
import app.util.AppContextHolder;

/**
 * Follows the system download of an ad's app once a second while the ad is downloading: reports
 * its progress, and a failed download puts the ad back to normal.
 */
public class AdMonitor implements Runnable {

    public static final long INTERVAL = 1000;

    public final AdItem ad;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at -1 so the first reading, even 0, is reported.
     */
    public float lastProgress = -1;

    public AdMonitor(AdItem ad) {
        this.ad = ad;
        handler.postDelayed(this, INTERVAL);
    }

    @Override
    public void run() {
        // Polling stops for good once the ad is no longer downloading; nothing here restarts it.
        if (ad.getStatus().getState() != AdState.AD_STATE_DOWNLOADING) {
            return;
        }
        long id = ad.getStatus().getDownloadId();
        DownloadManager downloadManager = (DownloadManager) AppContextHolder.getInstance().getContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        // A missing row leaves the status pending, so an unknown id keeps being polled.
        int status = DownloadManager.STATUS_PENDING;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Progress is a fraction, so 25 of 100 bytes gives 0.25. An unknown total of -1 or
                // 0 gives 0.
                float progress = total > 0 ? (float) done / total : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    AdEventReporter.reportDownloadProgress(id, progress, ad);
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        if (status == DownloadManager.STATUS_FAILED) {
            ad.getStatus().setState(AdState.AD_STATE_NORMAL);
            AdEventReporter.reportDownloadFailed(id, ad);
        } else if (status != DownloadManager.STATUS_SUCCESSFUL) {
            // Success just ends polling and reports nothing.
            handler.postDelayed(this, INTERVAL);
        }
    }
}
