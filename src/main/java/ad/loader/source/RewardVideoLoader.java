/*
 * Loads one reward video through a RewardVideo, using only the first AdID. When the SDK reports a
 * load, the video is wrapped in PlainRewardAd or ModelRewardAd, depending on whether AdHelper
 * finds a display model. The wrapper's listener is stored in adListener and a one-item list is
 * delivered. Later click, close, completion and exposure callbacks go to adListener, so they are
 * dropped until a load has succeeded.
 */
package ad.loader.source;

import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.qqpim.discovery.AdDisplayModel;

import ad.loader.AdLoader.AdLoadListener;
import ad.model.AdItem;
import app.ad.rewardvideo.ModelRewardAd;
import app.ad.rewardvideo.PlainRewardAd;
import app.ad.rewardvideo.RewardAd;
import f.b0.b.ads.AdHelper;
import app.ad.core.status.AdStatus;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoLoader extends AdLoaderBase<RewardAd> {


    /**
     * Created once per loader and handed to the wrapped ad, so ad and loader share one video.
     */
    public RewardVideo rewardVideo;
    public RewardVideoCallback adListener;

    public RewardVideoLoader() {
        rewardVideo = new RewardVideo();
    }

    @Override
    public void doLoad(Context context, List<AdID> producerIdList, AdLoadListener<RewardAd> listener) {
        // Only the first id is used; an empty list makes get(0) throw.
        rewardVideo.load(rvListener, context.getApplicationContext(), producerIdList.get(0));
    }

    public RewardVideo.RVListener rvListener = new RewardVideo.RVListener() {
        @Override
        public void a() {
            AdDisplayModel adDisplayModel = AdHelper.findAdDisplayModel(rewardVideo);
            AdStatus trackingInfo = new AdStatus(adType, sceneId, placementId);
            AdItem<RewardVideoCallback> adItem;
            // With no display model, the ad is a PlainRewardAd; otherwise it is a ModelRewardAd.
            if (adDisplayModel == null) {
                adItem = new PlainRewardAd(rewardVideo, trackingInfo);
            } else {
                adItem = new ModelRewardAd(rewardVideo, trackingInfo);
            }
            adListener = adItem.getListener();
            // A raw list, because adItem is typed AdItem while onAdsLoaded expects RewardAd
            // elements.
            List list = new ArrayList<>();
            list.add(adItem);
            onAdsLoaded(list);
            // The lookup is repeated; a found display model reports the ShanHu channel, and none
            // reports GDT.
            reportEventWithSource(placementId, AdHelper.findAdDisplayModel(rewardVideo) != null);
        }

        @Override
        public void b() {
            if (adListener != null) {
                adListener.onClick();
            }
        }

        @Override
        public void c() {
            if (adListener != null) {
                adListener.onAdClose();
            }
        }

        @Override
        public void a(ADError adError) {
            onAdError(adError);

        }

        @Override
        public void d() {
            if (adListener != null) {
                adListener.onVideoCompleted();
            }
        }

        @Override
        public void e() {
            if (adListener != null) {
                adListener.onAdExposed();
            }
        }
    };

    public interface RewardVideoCallback extends AdLoadCallback {
        void onAdExposed();

        void onAdClose();

        void onClick();

        void onVideoCompleted();

    }

}
