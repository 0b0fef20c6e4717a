/*
 * Contract that every ad source implements. load takes the ad ids, placement, count, type, scene,
 * listener and filter for one request. AdLoadCallback is an empty marker that per-ad callback
 * interfaces extend.
 */
package ad.loader.source;

import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.models.AdID;

import ad.loader.AdLoader.AdLoadListener;
import ad.loader.filter.AdFilter;
import ad.model.AdItem;

import java.util.List;

public interface AdLoadable<Ad extends AdItem> {
    void load(Context context, List<AdID> producerIdList, String placementId, int loadCount, int adType, int sceneId, AdLoadListener<Ad> listener, AdFilter<Ad> filter);

    public interface AdLoadCallback {
    }

}
