/*
 * Turns each ad lifecycle step into one reported statistic event and then tells the registered
 * listeners, in that order. There are two separate listener lists. AdEventListener hears show,
 * click, download and close; AdDownloadListener hears click, download, install and activation.
 * Both lists are copy-on-write, so a listener may register or unregister from inside a callback
 * without disturbing the loop in progress.
 */
package app.ad.core.event.stat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.model.AdItem;
import app.core.feature.report.event.EventReporter;
import app.sdk.core.event.ad.AdEventListener;
import lib.core.ad.event.download.AdDownloadListener;

/**
 * Events of an ad as it goes along: shown, clicked, its app's download, install, opening and
 * activation.
 */
public class AdEventReporter {
    /** The SDK's pages that follow the events (unlock-withdraw dialogs, the download-for-coins page). */
    private static final List<AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private static final List<AdDownloadListener> downloadListeners = new CopyOnWriteArrayList<>();

    public static void register(AdEventListener listener) {
        eventListeners.add(listener);
    }

    public static void unregister(AdEventListener listener) {
        eventListeners.remove(listener);
    }

    public static void addListener(AdDownloadListener listener) {
        downloadListeners.add(listener);
    }

    public static void removeListener(AdDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    /**
     * Every event carries the ad's type as text. download_id is added only for a nonzero id, so
     * callers pass 0 for events without a download. A non-null value becomes the event's extra.
     */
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
        for (AdEventListener listener : eventListeners) {
            listener.onAdShow(ad);
        }
    }

    public static void reportClick(AdItem ad) {
        report("click", ad, 0, null);
        for (AdEventListener listener : eventListeners) {
            listener.onAdClick(ad);
        }
        for (AdDownloadListener listener : downloadListeners) {
            listener.onClicked(ad);
        }
    }

    public static void reportDownloadStart(long downloadId, AdItem ad) {
        report("download_start", ad, downloadId, null);
        for (AdEventListener listener : eventListeners) {
            listener.onAdDownload(ad);
        }
        for (AdDownloadListener listener : downloadListeners) {
            listener.onDownloadStarted(downloadId, ad);
        }
    }

    public static void reportDownloadProgress(long downloadId, float progress, AdItem ad) {
        // The progress goes into the extra as text, so 0.25 is sent as "0.25".
        report("download_progress", ad, downloadId, String.valueOf(progress));
        for (AdEventListener listener : eventListeners) {
            listener.onAdProgress(downloadId, progress, ad);
        }
        for (AdDownloadListener listener : downloadListeners) {
            listener.onDownloadProgress(downloadId, progress, ad);
        }
    }

    public static void reportDownloadFailed(long downloadId, AdItem ad) {
        // A failed download reaches the event listeners as an error with the reason
        // download_failed, and the download listeners as a cancel.
        report("download_failed", ad, downloadId, null);
        for (AdEventListener listener : eventListeners) {
            listener.onAdError(downloadId, ad, "download_failed");
        }
        for (AdDownloadListener listener : downloadListeners) {
            listener.onDownloadCanceled(ad);
        }
    }

    public static void reportDownloadResult(long downloadId, AdItem ad, String path) {
        // The downloaded file's path is the event's extra.
        report("download_finish", ad, downloadId, path);
        for (AdEventListener listener : eventListeners) {
            listener.onAdComplete(downloadId, ad);
        }
        for (AdDownloadListener listener : downloadListeners) {
            listener.onDownloadFinished(downloadId, ad, path);
        }
    }

    public static void reportInstalled(AdItem ad) {
        report("installed", ad, 0, null);
        for (AdDownloadListener listener : downloadListeners) {
            listener.onInstalled(ad);
        }
    }

    public static void reportOpened(AdItem ad) {
        // Download listeners hear an opening through onActivated, the same call that
        // reportActivated makes.
        report("opened", ad, 0, null);
        for (AdDownloadListener listener : downloadListeners) {
            listener.onActivated(ad);
        }
    }

    public static void reportActivated(AdItem ad) {
        report("activated", ad, 0, null);
        for (AdDownloadListener listener : downloadListeners) {
            listener.onActivated(ad);
        }
    }

    /** A page's record of an activation it credited: who credited it and the coins. */
    public static void reportActivated(AdItem ad, int source, int coins) {
        // The extra joins source and coins with ^, so source 2 and 50 coins give "2^50". No
        // listener is told.
        report("activated_coins", ad, 0, source + "^" + coins);
    }

    public static void reportClose(AdItem ad) {
        report("close", ad, 0, null);
        for (AdEventListener listener : eventListeners) {
            listener.onAdClosed(ad);
        }
    }
}
