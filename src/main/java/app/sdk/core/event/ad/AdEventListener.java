/*
 * Every method has an empty default, so a listener implements only the events it needs, as
 * UnlockWithdrawPresenterImpl does with onAdClick alone. Error, progress, play and complete also
 * carry a numeric ad id next to the AdItem.
 */
package app.sdk.core.event.ad;

import ad.model.AdItem;

/**
 * Events of an ad as AdEventReporter hands them to its registered listeners; a listener
 * overrides those it acts on.
 */
public interface AdEventListener {
    default void onAdShow(AdItem adInfo) {
    }

    default void onAdClick(AdItem adInfo) {
    }

    default void onAdClosed(AdItem adInfo) {
    }

    default void onAdError(long adId, AdItem adInfo, String e) {
    }

    default void onAdProgress(long adId, float progress, AdItem adInfo) {
    }

    default void onAdPlay(long adId, AdItem adInfo) {
    }

    default void onAdComplete(long adId, AdItem adInfo) {
    }

    default void onAdDownload(AdItem adInfo) {
    }
}
