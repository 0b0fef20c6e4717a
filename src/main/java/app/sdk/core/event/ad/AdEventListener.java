package app.sdk.core.event.ad;

import ad.model.AdItem;

/**
 * Events of an ad as AdEventReporter hands them to its registered listeners.
 */
public interface AdEventListener {
    void onAdShow(AdItem adInfo);

    void onAdClick(AdItem adInfo);

    void onAdClosed(AdItem adInfo);

    void onAdError(long adId, AdItem adInfo, String e);

    void onAdProgress(long adId, float progress, AdItem adInfo);

    void onAdPlay(long adId, AdItem adInfo);

    void onAdComplete(long adId, AdItem adInfo);

    void onAdDownload(AdItem adInfo);
}
