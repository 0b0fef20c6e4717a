/*
 * Extends the registry with download events for NativeAd entries whose callbacks are
 * AdClickCallback. Each method finds the registered pair by the ad's key and forwards the event to
 * that pair's callback. A null ad or an unregistered ad is silently ignored.
 */
package ad.callback;

import java.util.Map;

import app.sdk.ad.api.callback.AdClickCallback;
import app.ad.nativead.NativeAd;

/**
 * 事件分发器
 * */
public abstract class AdEventDispatcher<Callback extends AdClickCallback> extends AdRegistry<NativeAd,Callback> {

    public AdEventDispatcher(Map<String, AdCallbackPair<NativeAd, Callback>> adMap) {
        super(adMap);
    }

    public void onProgress(NativeAd ad, long current) {
        AdCallbackPair<NativeAd,Callback> pair = findEntry(ad);
        if (pair != null){
            // The callback gets the registered ad instance, which can be a different object from
            // the argument when only their keys match.
            pair.callback.onProgress(pair.ad,current);
        }
    }

    public void onDownloadStart(NativeAd ad){
        AdCallbackPair<NativeAd,Callback> pair = findEntry(ad);
        if (pair != null){
            pair.callback.onDownloadStart(pair.ad);
        }
    }

    public void onDownloadProgressText(NativeAd ad, String text, long progress){
        AdCallbackPair<NativeAd,Callback> pair = findEntry(ad);
        if (pair != null){
            pair.callback.onDownloadProgressText(pair.ad,text,progress);
        }
    }

    public void dispatchAdEvent(NativeAd ad){
        AdCallbackPair<NativeAd,Callback> pair = findEntry(ad);
        if (pair != null){
            pair.callback.onAdEvent(pair.ad);
        }
    }

}
