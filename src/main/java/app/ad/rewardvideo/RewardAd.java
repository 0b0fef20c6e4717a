/*
 * Ad item for reward videos, typed by the reward video callback, adding show.
 */
package app.ad.rewardvideo;

import ad.loader.source.RewardVideoLoader;
import ad.model.AdItem;

public interface RewardAd extends AdItem<RewardVideoLoader.RewardVideoCallback> {
    void show();
}
