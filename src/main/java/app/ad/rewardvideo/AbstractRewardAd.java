/*
 * Base for reward video ads: it wraps the SDK RewardVideo, gives each instance a random UUID as
 * its placement id, and drives playback and reporting. show() builds a player that matches the
 * video type, registers it with the activity lifecycle hub, then asks the SDK to show the ad. The
 * loader callback then records the first exposure, clicks, and completion with a coin task. Close
 * removes both the ad and the player again. The player's listener sends play start, pause and
 * complete events tagged with the status type and extra.
 */
package app.ad.rewardvideo;

import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;
import com.to.base.activity.ToWebViewActivity;

import ad.download.AdBehavior;
import ad.download.AdDownloader;
import app.ad.core.event.stat.AdEventReporter;
import ad.loader.source.RewardVideoLoader;
import app.ad.core.media.player.AdPlayer;
import app.ad.core.media.player.PlayerEvents;
import app.ad.core.media.player.sdk.SdkPlayer;
import app.ad.core.media.player.template.TemplatePlayer;
import ad.callback.AdRegistry;
import app.ad.core.media.report.AdInstallReporter;
import app.core.feature.report.event.EventReporter;
import app.ad.core.status.AdStatus;
import app.util.AppContextHolder;
import app.ad.core.media.lifecycle.ActivityLifecycleHub;
import f.b0.b.ads.AdHelper;
import f.b0.b.ads.task.CoinTaskManager;

import java.util.UUID;

public abstract class AbstractRewardAd implements RewardAd {

    public RewardVideo rewardVideo;

    public AdPlayer adPlayer;

    public AdBehavior policy;

    public String adId;

    public AdStatus source;

    public AbstractRewardAd(RewardVideo rewardVideo, AdStatus status) {
        this.rewardVideo = rewardVideo;
        // Reward video apps install silently and open after the install; the activation is not
        // reported again, and the download is installed when it completes.
        this.policy = new AdBehavior() {
            @Override
            public boolean isSilentInstall() {
                return true;
            }

            @Override
            public boolean shouldAutoOpen() {
                return true;
            }

            @Override
            public boolean shouldReportActivation() {
                return false;
            }

            @Override
            public boolean shouldInstallOnComplete() {
                return true;
            }
        };
        this.adId = UUID.randomUUID().toString();
        this.source = status;
    }

    /**
     * Picks the player from AdHelper.getAdType: 1 gives a template player and 2 gives an SDK
     * player. It runs on each show, so each show gets a new player wired to reportListener.
     */
    private void initPlayer() {
        if (rewardVideo == null) {
            return;
        }
        switch (AdHelper.getAdType(rewardVideo)) {
            case 1:
                adPlayer = new TemplatePlayer();
                break;
            case 2:
                adPlayer = new SdkPlayer();
                break;
            default:
                break;
        }

        adPlayer.setListener(reportListener);
    }

    @Override
    public RewardVideoLoader.RewardVideoCallback getListener() {
        return rewardListener;
    }

    @Override
    public AdBehavior getBehavior() {
        return policy;
    }

    @Override
    public AdStatus getStatus() {
        return source;
    }

    @Override
    public String getPlacementId() {
        return adId;
    }

    @Override
    public void show() {
        // Without a video, show does nothing: no player is built and nothing is registered.
        if (rewardVideo == null) {
            return;
        }
        // The player has to exist before it is registered, and it is registered before showAD
        // starts playback.
        initPlayer();
        ActivityLifecycleHub.getInstance().register(adPlayer);
        rewardVideo.showAD();
    }

    public RewardVideoLoader.RewardVideoCallback rewardListener = new
            RewardVideoLoader.RewardVideoCallback() {
        // A flag kept per callback object, so repeated exposure callbacks from the SDK report only
        // once.
        public boolean exposed;

        @Override
        public void onAdExposed() {
            if (!exposed) {
                AdRegistry.getInstance().onAdExposed(AbstractRewardAd.this);
                // 广告上报.
                AdEventReporter.reportShow(AbstractRewardAd.this);
                exposed = true;
                AdInstallReporter.reportShow(AbstractRewardAd.this);
            }
        }

        @Override
        public void onAdClose() {
            // On close the ad leaves the registry and its player leaves the lifecycle hub.
            AdRegistry.getInstance().unregister(AbstractRewardAd.this);
            ActivityLifecycleHub.getInstance().unregister(adPlayer);
            AdInstallReporter.reportClose(AbstractRewardAd.this);
        }

        @Override
        public void onClick() {
            AdRegistry.getInstance().onAdClicked(AbstractRewardAd.this);
            // 广告上报.
            AdEventReporter.reportClick(AbstractRewardAd.this);
            AdInstallReporter.reportClick(AbstractRewardAd.this);
            // The download or web page is started before the player is told about the click.
            handleClick();
            // adPlayer is only set by show, so this assumes the click arrives after show.
            adPlayer.onAdClick();
        }

        @Override
        public void onVideoCompleted() {
            // Completion is passed to the registry through onAdClicked. The coin task is then
            // submitted with the status task type, and whether this ad is restorable.
            AdRegistry.getInstance().onAdClicked(AbstractRewardAd.this);
            // 发放金币.
            CoinTaskManager.getInstance().submitTask(source.getTaskType(), 0, isRestorable());
            AdInstallReporter.reportVideoComplete(AbstractRewardAd.this);
        }
    };

    /**
     * Does nothing without metadata or a display model, and PlainRewardAd never has metadata. App
     * downloads go to AdDownloader with this ad. Anything else opens the model's jumpUrl in a web
     * view, passing text1 as well.
     */
    private void handleClick() {
        if (getMetaInfo() == null
                || getMetaInfo().getAdDisplayModel() == null) {
            return;
        }
        if (AdHelper.isAppDownload(getMetaInfo().getAdDisplayModel())) {
            AdDownloader.getInstance().startAdDownload(this);
        } else {
            ToWebViewActivity.start(
                    AppContextHolder.getInstance().getContext(),
                    getMetaInfo().getAdDisplayModel().jumpUrl,
                    getMetaInfo().getAdDisplayModel().text1);
        }
    }

    /**
     * Each event carries the status type as a string, this ad and the status extra; only the event
     * id differs between start, pause and complete.
     */
    public PlayerEvents.Listener reportListener = new PlayerEvents.Listener() {
        @Override
        public void onPlayStart() {
            EventReporter.create("9000000021")
                    .type(String.valueOf(getStatus().getType()))
                    .ad(AbstractRewardAd.this)
                    .extra(getStatus().getExtra())
                    .report();
        }

        @Override
        public void onPlayPause() {
            EventReporter.create("9000000054")
                    .type(String.valueOf(getStatus().getType()))
                    .ad(AbstractRewardAd.this)
                    .extra(getStatus().getExtra())
                    .report();
        }

        @Override
        public void onPlayComplete() {
            EventReporter.create("9000000055")
                    .type(String.valueOf(getStatus().getType()))
                    .ad(AbstractRewardAd.this)
                    .extra(getStatus().getExtra())
                    .report();
        }
    };

}
