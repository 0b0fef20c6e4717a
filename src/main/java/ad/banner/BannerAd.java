/*
 * Wraps one NativeAd for the banner code; after destroy drops the reference, getAdData returns
 * null.
 */
package ad.banner;

import app.ad.nativead.NativeAd;

/**
 * A banner ad of the SDK: one loaded native ad, shown in a slot or a dialog until destroyed.
 */
public class BannerAd {
    private NativeAd adData;

    public BannerAd(NativeAd adData) {
        this.adData = adData;
    }

    public NativeAd getAdData() {
        return adData;
    }

    public void destroy() {
        adData = null;
    }
}
