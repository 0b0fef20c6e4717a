/*
 * Generic over T, so the same two-method callback can carry whatever ad type a load returns.
 */
package lib.adsdk.core.loader;

import app.ad.error.AppAdError;

/**
 * Answer of AdManager2.loadAd: the loaded ad, or the error that stopped it.
 */
public interface AdListener<T> {
    void onAdLoaded(T ad);

    void onAdFailed(AppAdError error);
}
