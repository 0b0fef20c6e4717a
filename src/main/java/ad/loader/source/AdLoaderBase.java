/*
 * Shared base for ad sources. load copies the call's parameters into fields, runs the subclass's
 * doLoad and then sends a load event. Subclasses read those fields inside their SDK callbacks and
 * report results through onAdsLoaded or onAdError. Both of those post to the main thread.
 * reportEventWithSource sends a second event tagged with the channel that served the ads.
 */
package ad.loader.source;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;

import ad.loader.AdLoader.AdLoadListener;
import ad.loader.filter.AdFilter;
import ad.model.AdItem;
import app.sdk.common.util.AdLogger;
import app.core.feature.report.event.EventReporter;

import java.util.List;

public abstract class AdLoaderBase<Ad extends AdItem> implements AdLoadable<Ad> {
    public AdLoadListener<Ad> listener;
    public AdFilter<Ad> filter;
    /**
     * Static, so every loader instance posts through the same main-looper handler.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public int loadCount;
    public int adType;
    public String placementId;
    public int sceneId;

    @Override
    public void load(Context context, List<AdID> producerIdList, String placementId, int loadCount, int adType, int sceneId, AdLoadListener<Ad> listener, AdFilter<Ad> filter) {
        this.adType = adType;
        this.loadCount = loadCount;
        this.placementId = placementId;
        this.sceneId = sceneId;
        this.filter = filter;
        this.listener = listener;
        // The fields are set first because subclass callbacks read adType, sceneId, placementId,
        // loadCount and filter. The load event is sent only after doLoad returns.
        doLoad(context, producerIdList, listener);
        reportEvent(this.placementId);
    }

    public abstract void doLoad(Context context, List<AdID> producerIdList, AdLoadListener<Ad> listener);

    public void onAdsLoaded(final List<Ad> ads) {
        // With no listener, the result is dropped. The list is passed on unchanged, and its size
        // is logged on the main thread.
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdLogger.log("ToSdkAd", "广告加载成功", ads.size());
                    listener.onAdsLoaded(ads);
                }
            });
        }
    }


    public void onAdError(final ADError adError) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(adError);
                }
            });
        }
        // The failure is logged on the calling thread, whether or not a listener is set.
        AdLogger.log("ToSdkAd", "广告加载失败", adError.msg, adError.code);
    }

    public void reportEvent(String placementId) {
        EventReporter.create("9000000016").type(String.valueOf(adType)).setPlacementId(placementId).setSceneId(sceneId).report();
    }

    public void reportEventWithSource(String placementId, boolean isShanHu) {
        EventReporter.create("9000000018").setChannel(isShanHu ? "ToSdk_ShanHu" : "ToSdk_GDT").type(String.valueOf(adType)).setPlacementId(placementId).setSceneId(sceneId).report();
    }
}
