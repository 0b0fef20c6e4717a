/*
 * Holds a list of native ads handed in at construction and returns it unchanged. The nested
 * AdSlot2 carries the two coin counts that a subclass's show path reads.
 */
package lib.adsdk.core.loader.ads;

import java.util.List;

import app.ad.nativead.NativeAd;

/**
 * An ad answer of the SDK: the native ads loaded for one placement.
 */
public class BaseAd {
    private final List<NativeAd> adList;

    public BaseAd(List<NativeAd> adList) {
        // The list is kept as given, not copied, so later changes by the caller show through
        // getAdList.
        this.adList = adList;
    }

    public List<NativeAd> getAdList() {
        return adList;
    }

    /**
     * Where an ad is shown: the coins the page offers at its top and for each activation.
     */
    public static class AdSlot2 {
        public int topStackCoinCount;
        public int activeCoinCount;

        public AdSlot2(int topStackCoinCount, int activeCoinCount) {
            this.topStackCoinCount = topStackCoinCount;
            this.activeCoinCount = activeCoinCount;
        }
    }
}
