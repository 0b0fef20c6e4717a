/*
 * Loads native ads through an ADDownLoad sized by loadCount. Each returned meta info is wrapped in
 * DirectNativeAd or UnifiedNativeAd, each with its own AdStatus. The wrapped list is run through
 * the optional filter, and every kept ad is tracked in pendingAds before delivery. Later SDK
 * events are routed to tracked ads' listeners: data-ready by matching the SDK data object, and
 * show and status changes by the rules in the last two callbacks.
 */
package ad.loader.source;

import android.content.Context;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import ad.download.AdDownloader;
import ad.install.AdStatusWatcher;
import ad.loader.AdLoader.AdLoadListener;
import app.ad.nativead.DirectNativeAd;
import app.ad.nativead.NativeAd;
import app.ad.nativead.UnifiedNativeAd;
import app.sdk.common.util.AdLogger;
import app.ad.core.status.AdStatus;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader extends AdLoaderBase<NativeAd> {


    /**
     * Per-ad callback that a native ad's listener implements to receive events routed from the
     * SDK.
     */
    public interface NativeAdCallback extends AdLoadCallback {
        void onEventStatusChanged(int mEventStatus);

        void onAdDataReady(NativeUnifiedADData nativeUnifiedADData);

        void onAdShow();


    }

    /**
     * Kept after doLoad because every wrapped ad is given this same instance.
     */
    public ADDownLoad downloader;
    /**
     * Holds watchers only for ads that survived the filter; all event routing below searches only
     * this list.
     */
    public List<AdStatusWatcher> pendingAds = new ArrayList<>();

    @Override
    public void doLoad(Context context, List<AdID> producerIdList, AdLoadListener<NativeAd> listener) {
        downloader = new ADDownLoad(loadCount);
        downloader.load(context, new AdInfoListener() {
            @Override
            public void a(NativeUnifiedADData nativeUnifiedADData) {
                // Matching is by reference identity with each tracked ad's data object. Null data
                // skips routing but is still logged.
                if (nativeUnifiedADData != null) {
                    for (AdStatusWatcher watcher : pendingAds) {
                        if (watcher.ad.getMetaInfo().mNativeUnifiedADData == nativeUnifiedADData) {
                            watcher.ad.getListener().onAdDataReady(nativeUnifiedADData);
                        }
                    }
                }
                AdLogger.log("test_native_ad", "onAdClick", nativeUnifiedADData != null ? nativeUnifiedADData.getTitle() : "", NativeAdLoader.this.hashCode());
            }

            @Override
            public void a(ADError adError) {
                onAdError(adError);
            }

            @Override
            public void a(List<AdMetaInfo> list) {
                if (list.size() > 0) {
                    List<NativeAd> ads = new ArrayList<>();
                    for (AdMetaInfo ad : list) {
                        AdStatus trackingInfo = new AdStatus(adType, sceneId, placementId);
                        NativeAd nativeAd = null;
                        // A non-zero templateType gives a DirectNativeAd, and 0 gives a
                        // UnifiedNativeAd.
                        if (ad.templateType != 0) {
                            nativeAd = new DirectNativeAd(downloader, ad, trackingInfo);

                        } else {
                            nativeAd = new UnifiedNativeAd(downloader, ad, trackingInfo);
                        }

                        ads.add(nativeAd);

                    }

                    // Filtering happens before watchers are registered, so dropped ads receive no
                    // later events. With an InstalledAppFilter limit of 2 and five ads, three of
                    // them not installed, two are delivered and two are watched.
                    if (filter != null) {
                        ads = filter.filter(ads);
                    }
                    for (NativeAd nativeAd : ads) {
                        pendingAds.add(new AdStatusWatcher(nativeAd));
                    }

                    onAdsLoaded(ads);

                    // This runs before the posted listener callback, which executes later on the
                    // main thread.
                    AdDownloader.getInstance().restoreAds(ads);

                    // The channel is taken from the first raw meta info, before filtering:
                    // non-zero templateType is reported as ShanHu.
                    reportEventWithSource(placementId, list.get(0).templateType != 0);
                } else {
                    // An empty result reports error -2 through onAdError.
                    onAdError(new ADError(-2, "广告列表为空"));
                }
            }

            @Override
            public void a() {
                // The show event is forwarded only when exactly one ad is tracked; with zero or
                // several ads, it is only logged.
                if (pendingAds.size() == 1) {
                    pendingAds.get(0).ad.getListener().onAdShow();
                }

                AdLogger.log("test_native_ad", "onAdShow");
            }

            @Override
            public void a(int status) {
                // A single tracked ad gets the status directly. Otherwise, watchers are offered it
                // in order until dispatchStatus returns true. With no watchers, nothing is
                // forwarded.
                if (pendingAds.size() == 1) {
                    pendingAds.get(0).ad.getListener().onEventStatusChanged(status);
                } else {
                    for (AdStatusWatcher watcher : pendingAds) {
                        if (watcher.dispatchStatus(status)) {
                            break;
                        }
                    }
                }

                AdLogger.log("test_native_ad", "onGDTEventStatusChanged", status);
            }


        }, producerIdList);

    }

}
