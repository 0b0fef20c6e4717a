/*
 * Keeps a map from each ad's key to its ad and callback pair, and routes click and exposure events
 * to the matching callback. The register method stores a pair and unregister removes it. Every
 * event method looks the ad up through findEntry and does nothing when no pair matches. A shared
 * instance backed by a ConcurrentHashMap is available through getInstance.
 */
package ad.callback;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.sdk.ad.api.callback.AdCallback;
import ad.model.AdItem;
import app.sdk.common.util.AdLogger;

/**
 * 广告注册和反注册器
 * */
public abstract class AdRegistry<Ad extends AdItem, Callback extends AdCallback> {
    /**
     * 保存广告与回调
     * Key：广告的hashCode
     * Value：广告和回调集合类
     */
    public Map<String, AdCallbackPair<Ad, Callback>> adMap;

    /**
     * The anonymous subclass is needed because the class is abstract. A ConcurrentHashMap lets
     * registration and removal run while findEntry iterates, and it rejects a null key, so an ad
     * whose getKey returns null makes register throw.
     */
    public static final AdRegistry instance = new AdRegistry(new ConcurrentHashMap()) {
    };

    public static AdRegistry getInstance() {
        return instance;
    }


    public AdRegistry(Map<String, AdCallbackPair<Ad, Callback>> adMap) {
        this.adMap = adMap;
    }

    /**
     * 注册广告回调
     */
    public void register(AdCallbackPair<Ad, Callback> pair) {
        AdLogger.info("ToSdkAd", new Object[]{"注册广告-广告hashCode:" + pair.ad.getKey()});
        // A second registration with the same key replaces the earlier pair, so only the latest
        // callback for that key receives events.
        adMap.put(pair.ad.getKey(), pair);
    }

    public void onAdClicked(Ad ad) {
        AdCallbackPair<Ad, Callback> pair = findEntry(ad);
        if (pair != null) {
            pair.callback.onAdClicked(pair.ad);
            AdLogger.info("ToSdkAd", new Object[]{"广告点击回调-广告key:" + ad.getKey()});
        }
    }

    public void onAdExposed(Ad ad) {
        AdCallbackPair<Ad, Callback> pair = findEntry(ad);
        if (pair != null) {
            pair.callback.onAdExposed(pair.ad);
            AdLogger.info("ToSdkAd", new Object[]{"广告展示回调-广告key:" + ad.getKey()});
        }
    }

    public void unregister(Ad ad){
        AdLogger.info("ToSdkAd", new Object[]{"反注册广告-广告hashCode:" + ad.getKey()});
        adMap.remove(ad.getKey());
    }

    public AdCallbackPair<Ad, Callback> findEntry(Ad ad) {
        if (ad == null){
            return null;
        }
        // The lookup scans the entries and matches by equal keys, not by identity. A different ad
        // object with the same key therefore finds the pair, and the method returns null when
        // nothing matches.
        Set<String> keys = adMap.keySet();
        for (String key : keys) {
            AdCallbackPair<Ad, Callback> pair = adMap.get(key);
            if (pair.ad.getKey().equals(ad.getKey())) {
                return pair;
            }
        }
        return null;
    }

}
