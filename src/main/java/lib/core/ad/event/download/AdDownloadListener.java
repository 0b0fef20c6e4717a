/*
 * Callback set for the steps of an app ad's life: click, download start, progress, pause, cancel
 * and finish, then install and activation. Each callback carries the AdItem it concerns.
 */
package lib.core.ad.event.download;

import ad.model.AdItem;

/**
 * Download, install and activation events of app ads as AdEventReporter hands them on.
 */
public interface AdDownloadListener {
    void onClicked(AdItem appInfo);

    void onDownloadStarted(long downloadId, AdItem appInfo);

    /**
     * Download callbacks carry the system download id along with the item.
     */
    void onDownloadProgress(long downloadId, float progress, AdItem appInfo);

    void onDownloadPaused(long downloadId, AdItem appInfo);

    void onDownloadCanceled(AdItem appInfo);

    /**
     * The finish callback also carries the path of the saved file.
     */
    void onDownloadFinished(long downloadId, AdItem appInfo, String path);

    void onInstalled(AdItem appInfo);

    void onActivated(AdItem appInfo);
}
