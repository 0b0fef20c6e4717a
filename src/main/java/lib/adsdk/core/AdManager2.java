/*
 * The host's settings are static fields read across the SDK, and a single instance is made
 * eagerly. loadAd asks AdLoader for native ads under TASK_TYPE_CPA and turns the outcome into one
 * AdListener call: an SDK error is wrapped in AppAdError, an empty list becomes the empty-list
 * error, and any other list becomes one CpaAd.
 */
package lib.adsdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.ep.shanhuad.adpublic.ADError;

import java.util.List;

import ad.loader.AdLoader;
import ad.loader.filter.InstalledAppFilter;
import app.ad.error.AppAdError;
import app.ad.nativead.NativeAd;
import lib.adsdk.core.loader.AdListener;
import lib.adsdk.core.loader.ads.BaseAd;
import lib.adsdk.core.loader.ads.CpaAd;

/**
 * Entry of the SDK for its host: the coin icon and debug switch the SDK's screens use, and the
 * loading of app ads paid per action.
 */
public class AdManager2 {
    /** Native ad type of AdLoader. */
    public static final int AD_TYPE_NATIVE = 2;
    /** Coin task of an app download ad: the server's task type it is credited to. */
    public static final int TASK_TYPE_CPA = 2;

    /**
     * Set by the host; being static, every screen reads the same values.
     */
    public static int coinIconRes;
    public static boolean debug;

    private static final AdManager2 INSTANCE = new AdManager2();

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Loads up to count app ads for the placement adId, leaving out apps already installed, and
     * answers on the main thread.
     */
    public void loadAd(Context context, String adId, int count, final AdListener<BaseAd> listener) {
        AdLoader.loadAds(context, AD_TYPE_NATIVE, adId, TASK_TYPE_CPA, count, new AdLoader.AdLoadListener<NativeAd>() {
            @Override
            public void onError(ADError adError) {
                // listener is used without a null check, so callers must pass one.
                listener.onAdFailed(new AppAdError(adError));
            }

            @Override
            public void onAdsLoaded(@NonNull List<NativeAd> ads) {
                if (ads.isEmpty()) {
                    listener.onAdFailed(new AppAdError(AppAdError.MESSAGE_EMPTY_AD_LIST, AppAdError.CODE_EMPTY_AD_LIST));
                } else {
                    listener.onAdLoaded(new CpaAd(ads));
                }
            }
        }, new InstalledAppFilter(count));
    }
}
