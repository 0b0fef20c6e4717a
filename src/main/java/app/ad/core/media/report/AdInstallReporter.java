/*
 * Reports each step as one EventReporter event named after it, each carrying the ad's type and its
 * placement id as the extra. Unlike AdEventReporter, it tells no listeners and adds no download
 * id.
 */
package app.ad.core.media.report;

import ad.model.AdItem;
import app.core.feature.report.event.EventReporter;

/**
 * Statistics of an ad's life, one event each: shown, clicked, closed, video completed, and for an
 * app ad its download, install, activation and opening.
 */
public class AdInstallReporter {

    /**
     * The ad and its status must not be null. The type is sent as text, so type 3 becomes "3".
     */
    private static void report(String event, AdItem ad) {
        EventReporter.create(event)
                .type(String.valueOf(ad.getStatus().getType()))
                .ad(ad)
                .extra(ad.getStatus().getExtra())
                .report();
    }

    public static void reportShow(AdItem ad) {
        report("ad_show", ad);
    }

    public static void reportClick(AdItem ad) {
        report("ad_click", ad);
    }

    public static void reportClose(AdItem ad) {
        report("ad_close", ad);
    }

    public static void reportVideoComplete(AdItem ad) {
        report("ad_video_complete", ad);
    }

    public static void onDownloadStarted(AdItem ad) {
        report("ad_download_start", ad);
    }

    public static void onDownloaded(AdItem ad) {
        report("ad_download_complete", ad);
    }

    /**
     * A separate event for a click on an ad whose app has already downloaded.
     */
    public static void onDownloadedAdClicked(AdItem ad) {
        report("ad_downloaded_click", ad);
    }

    public static void reportInstallStart(AdItem ad) {
        report("ad_install_start", ad);
    }

    public static void onInstalled(AdItem ad) {
        report("ad_installed", ad);
    }

    public static void onActivated(AdItem ad) {
        report("ad_activated", ad);
    }

    public static void reportAppOpened(AdItem ad) {
        report("ad_app_opened", ad);
    }
}
