/*
 * Contract for loading ads by request. All listener methods default to empty, so a caller
 * overrides only the results it needs: splash, list, error or timeout.
 */
package app.core.main.ad.outside.core;

import java.util.List;

import app.core.main.ad.outside.AdRequest;

/** Loads the in-house ads of a request; the listener hears the ads as a splash and as a list. */
public interface AdLoader {
    void load(AdRequest request, AdLoadListener listener);

    interface AdLoadListener {
        /** The first ad, as a splash. */
        default void onAdLoaded(SplashAd splashAd) {
        }

        /** All ads, for a slot that shows them itself. */
        default void onAdLoaded(List<HomeNativeAd> ads) {
        }

        default void onError(int code, String message) {
        }

        default void onTimeout() {
        }
    }
}
