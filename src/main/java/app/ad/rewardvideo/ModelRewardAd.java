/*
 * A restorable reward ad whose metadata is built from the AdDisplayModel that AdHelper finds in
 * the video. Without a model, meta stays null, getSlotId returns "unknown" and click handling does
 * nothing.
 */
package app.ad.rewardvideo;

import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import app.ad.core.status.AdStatus;
import f.b0.b.ads.AdHelper;

public class ModelRewardAd extends AbstractRewardAd {

    public AdMetaInfo meta;

    public ModelRewardAd(RewardVideo rewardVideo, AdStatus status) {
        super(rewardVideo, status);
        // Done once at construction; meta is not refreshed later.
        AdDisplayModel model = AdHelper.findAdDisplayModel(rewardVideo);
        if (model != null) {
            this.meta = new AdMetaInfo(model);
        }
    }

    @Override
    public boolean isRestorable() {
        return true;
    }

    @Override
    public AdMetaInfo getMetaInfo() {
        return meta;
    }

    @Override
    public String getSlotId() {
        return getMetaInfo() == null ? "unknown" : getMetaInfo().title;
    }

}
