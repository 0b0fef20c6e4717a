/*
 * The contract an ad offers the downloader: its meta info, placement and slot ids, mutable status,
 * listener and behavior switches.
 */
package ad.model;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import ad.download.AdBehavior;
import ad.loader.source.AdLoadable;

import app.ad.core.status.AdStatus;

public interface AdItem<ListenerProxy extends AdLoadable.AdLoadCallback> {
    AdMetaInfo getMetaInfo();

    boolean isRestorable();

    String getPlacementId();

    String getSlotId();

    AdStatus getStatus();

    ListenerProxy getListener();

    AdBehavior getBehavior();

    /**
     * Keyed by placement id unless overridden, so ads sharing a placement share a key.
     */
    default String getKey() {
        return getPlacementId();
    }
}
