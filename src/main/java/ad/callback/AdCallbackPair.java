/*
 * Holds one ad together with the callback that receives its events. Both fields are public and
 * mutable, and the constructor sets them.
 */
package ad.callback;

import app.sdk.ad.api.callback.AdCallback;
import ad.model.AdItem;

/**
 * 广告回调组合信息类
 */
public class AdCallbackPair<AD extends AdItem, Callback extends AdCallback> {
    /**
     * 广告回调
     */
    public Callback callback;

    /**
     * 广告信息
     */
    public AD ad;


    public AdCallbackPair(AD ad, Callback callback) {
        this.callback = callback;
        this.ad = ad;
    }
}
