/*
 * Base for native ads: it keeps the SDK metadata and downloader for one ad, gives each instance a
 * random UUID as its placement id, and fixes the install behaviour shared by every native ad.
 * Subclasses supply restorability, the slot id and the SDK callback. registerView hands the
 * container and clickable view to the downloader together with this ad's metadata, so the SDK can
 * track interaction.
 */
package app.ad.nativead;

import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import ad.download.AdBehavior;
import app.ad.core.status.AdStatus;

import java.util.UUID;

public abstract class AbstractNativeAd implements NativeAd {

    public AdMetaInfo metaInfo;

    public ADDownLoad downloader;

    public String uniqueId;
    public AdStatus source;
    public AdBehavior policy;

    public AbstractNativeAd(ADDownLoad downloader, AdMetaInfo metaInfo, AdStatus status) {
        this.metaInfo = metaInfo;
        this.downloader = downloader;
        // A fresh UUID per instance, so two ads built from the same metadata still get different
        // placement ids.
        this.uniqueId = UUID.randomUUID().toString();
        this.source = status;
        // Native ads install with the system installer and are not opened after it; their
        // activation is reported and their download installed when it completes.
        this.policy = new AdBehavior() {
            @Override
            public boolean isSilentInstall() {
                return false;
            }

            @Override
            public boolean shouldAutoOpen() {
                return false;
            }

            @Override
            public boolean shouldReportActivation() {
                return true;
            }

            @Override
            public boolean shouldInstallOnComplete() {
                return true;

            }
        };
    }

    @Override
    public AdStatus getStatus() {
        return source;
    }

    @Override
    public AdBehavior getBehavior() {
        return policy;
    }

    @Override
    public String getPlacementId() {
        return uniqueId;
    }

    @Override
    public String getDescription() {
        // Requires a non-null metaInfo, as does getIconUrl; only the subclasses' getSlotId guards
        // against null.
        return metaInfo.desc;
    }

    @Override
    public String getIconUrl() {
        return metaInfo.icon;
    }

    @Override
    public void registerView(NativeAdContainer container, ViewGroup clickable) {
        downloader.registerViewForInteraction(metaInfo, container, clickable);
    }

}
