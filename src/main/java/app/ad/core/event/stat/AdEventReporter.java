package app.ad.core.event.stat;

import ad.model.AdItem;
import app.core.feature.report.event.EventReporter;

/**
 * Events of an ad as it goes along: shown, clicked, its app's download, install, opening and
 * activation.
 */
public class AdEventReporter {

    private static void report(String event, AdItem ad, long downloadId, String value) {
        EventReporter reporter = EventReporter.create(event)
                .type(String.valueOf(ad.getStatus().getType()))
                .ad(ad);
        if (downloadId != 0) {
            reporter.params.put("download_id", String.valueOf(downloadId));
        }
        if (value != null) {
            reporter.extra(value);
        }
        reporter.report();
    }

    public static void reportShow(AdItem ad) {
        report("show", ad, 0, null);
    }

    public static void reportClick(AdItem ad) {
        report("click", ad, 0, null);
    }

    public static void reportDownloadStart(long downloadId, AdItem ad) {
        report("download_start", ad, downloadId, null);
    }

    public static void reportDownloadProgress(long downloadId, float progress, AdItem ad) {
        report("download_progress", ad, downloadId, String.valueOf(progress));
    }

    public static void reportDownloadFailed(long downloadId, AdItem ad) {
        report("download_failed", ad, downloadId, null);
    }

    public static void reportDownloadResult(long downloadId, AdItem ad, String path) {
        report("download_finish", ad, downloadId, path);
    }

    public static void reportInstalled(AdItem ad) {
        report("installed", ad, 0, null);
    }

    public static void reportOpened(AdItem ad) {
        report("opened", ad, 0, null);
    }

    public static void reportActivated(AdItem ad) {
        report("activated", ad, 0, null);
    }
}
