/*
 * Wraps a list of native ads and shows them by starting the coin download page, passing the page
 * this object and the slot's two coin counts.
 */
package lib.adsdk.core.loader.ads;

import android.app.Activity;

import com.to.tosdk.activity.view.coin_download.ToCoinDownloadNewActivity;

import java.util.List;

import app.ad.nativead.NativeAd;
import app.sdk.common.util.AdLogger;

/**
 * App ads paid per action (download, install, open): shown as the download-for-coins page.
 */
public class CpaAd extends BaseAd {

    public CpaAd(List<NativeAd> adList) {
        super(adList);
    }

    public void show(Activity activity, int position, AdSlot2 slot, boolean autoGuide) {
        // position is used only in this log line, next to the number of ads held.
        AdLogger.log("ToSdkAd", "CpaAd show", position, getAdList().size());
        // slot must not be null, since both of its fields are read here; autoGuide is passed on
        // unchanged.
        ToCoinDownloadNewActivity.start(activity, this, autoGuide, slot.topStackCoinCount, slot.activeCoinCount);
    }
}
