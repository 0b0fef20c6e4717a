/*
 * A reward ad with no metadata. It is not restorable and its slot id is always "unknown". Because
 * getMetaInfo returns null, its clicks open no download or web page.
 */
package app.ad.rewardvideo;

import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import app.ad.core.status.AdStatus;

public class PlainRewardAd extends AbstractRewardAd {

    public PlainRewardAd(RewardVideo rewardVideo, AdStatus status) {
        super(rewardVideo, status);
    }

    @Override
    public boolean isRestorable() {
        return false;
    }

    @Override
    public AdMetaInfo getMetaInfo() {
        return null;
    }

    @Override
    public String getSlotId() {
        return "unknown";
    }

}
