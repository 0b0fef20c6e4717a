/*
 * Runs a waterfall of rewarded and full-screen video ads over a list of slot entries, trying one
 * entry after another until one loads, and sends request, show, click, finish, download and
 * install events to CashLogReporter. loadAds resets the per-run state and calls loadCurrentAd,
 * which dispatches on the entry's come id to the TT SDK (reward or full-screen video) or to the
 * GDT SDK. Every failure path advances the shared currentIndex and re-enters loadCurrentAd. The
 * listener classes read the current entry through the shared adList and currentIndex and pass
 * outcomes to one AdCallback. Download listeners on TT ads queue the download and, on success,
 * queue an install dialog once per app name per run.
 */
package ads.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.account.bean.UserInfo;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.ad.chuanshanjia.floatingwindow.WindowShowService;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import account.manager.AccountManager;
import app.ui.dialog2.DialogQueue;
import app.ui.dialog2.InstallReporter;
import app.ui.dialog2.TipDialog;
import ads.banner.download.AppDownloadManager;
import app.analytics.CashLogReporter;
import ads.sdk.TTAdManagerHolder;
import app.util.ActivityHelper;
import app.util.AppContextHolder;
import app.util.AppPrefs;
import app.util.MessageToaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 激励视频管理器
 */
public class RewardVideoManager {
    /**
     * Passed to setOrientation when the TT full-screen and reward slots are built.
     */
    public static final int ORIENTATION_PORTRAIT = 1; //广告方向，1为竖屏
    /**
     * Compared with an entry's show type only for MANIS entries: FULL_SCREEN_VIDEO selects the
     * full-screen loader and REWARD_VIDEO selects the reward loader.
     */
    public static final String TYPE_FULL_SCREEN_VIDEO = "FULL_SCREEN_VIDEO";
    public static final String TYPE_REWARD_VIDEO = "REWARD_VIDEO";
    public static final String TYPE_TOPONE_REWARD_VIDEO = "TOPONE_REWARD_VIDEO";
    /**
     * Labels passed to reports and callbacks: SOURCE_CHUANSHANJIA tags every TT event and download
     * event, and SOURCE_GUANGDIANTONG tags GDT events.
     */
    public static final String SOURCE_CHUANSHANJIA = "chuanshanjia";
    public static final String SOURCE_TONGWAN = "tongwan";
    public static final String SOURCE_GUANGDIANTONG = "guangdiantong";
    /**
     * TOPONE and MANIS are come-id values on an entry, not labels; loadCurrentAd maps them to the
     * tongwan and chuanshanjia labels.
     */
    public static final String SOURCE_TOPONE = "TOPONE";
    public static final String SOURCE_MANIS = "MANIS";

    /**
     * 记录看视频时上报的requestId
     */
    public String requestId;

    /**
     * 穿山甲广告
     */
    public TTAdNative adNative;
    /**
     * 广点通
     */
    public RewardVideoAD rewardVideoAd;
    /**
     * 当前执行广告位index
     */
    public int currentIndex;
    /**
     * 广告位数据
     */
    public List<AdInfoBean> adList;

    /**
     * When true, a loaded TT ad is shown at once on activity. When false, the ad goes to
     * onAdLoaded and the caller must show it. The GDT path ignores this flag.
     */
    public boolean showWhenLoaded;
    /**
     * Used to show TT ads, create the GDT ad, start the window service and check liveness for the
     * install dialog.
     */
    public Activity activity;
    /**
     * When non-empty, this text becomes the message of a tip dialog queued one second after any ad
     * shows.
     */
    public String slotId;
    /**
     * Replaced by each loadAds call. Load listeners capture the value when they are created, so
     * their events go to the callback of the run that started the load.
     */
    public AdCallback awardAdListener;

    /**
     * 是否开启跟踪上报数据
     **/
    public boolean trackingEnabled;
    /**
     * 请求广告的时间
     */
    public long requestTime;
    /**
     * Set once in the constructor. Most reports send it as the init timestamp, but
     * reportDownloadResult sends appName in that position.
     */
    public long initTime;

    /**
     * 广告可见性
     */
    public boolean exposed;
    /**
     * Assigned only by createInstance; the constructor alone does not set it.
     */
    @SuppressLint("StaticFieldLeak")
    public static RewardVideoManager instance;

    /**
     * Passed to onAdClosed by both TT paths; set by the reward video's onRewardVerify and the
     * full-screen video's onSkippedVideo, and cleared by loadAds.
     */
    public boolean rewardGranted = false;
    /**
     * App names that already have an install dialog queued in this run. loadAds clears the list.
     */
    public List<String> downloadedPackages = new ArrayList<>();

    /**
     * Binds the TT loader to this activity, and stamps initTime with the construction time.
     */
    public RewardVideoManager(Activity activity) {
        this.activity = activity;
        adNative = TTAdManagerHolder.get().createAdNative(activity);
        adList = new ArrayList<>();
        initTime = System.currentTimeMillis();
    }

    /**
     * Replaces any earlier instance without resetting it. Each call creates a new TT loader.
     */
    public static RewardVideoManager createInstance(Activity activity) {
        instance = new RewardVideoManager(activity);
        return instance;
    }

    public long getInitTime() {
        return initTime;
    }

    /**
     * Controls only the request, show, click, finish and request-failed reports. The to_download,
     * finish_download and finish_install reports are sent either way.
     */
    public void setTrackingEnabled(boolean enabled) {
        this.trackingEnabled = enabled;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Resets the index, the exposure and reward flags and the download dedup list for a new run.
     * A null list keeps the previous entries instead of clearing them. The list is copied, so later
     * changes to the caller's list have no effect.
     */
    public void loadAds(List<AdInfoBean> adList, boolean showWhenLoaded, AdCallback callback) {
        // The resets must happen before loadCurrentAd. Otherwise a stale index would start partway
        // through the list, and a stale reward flag would reach this run's onAdClosed.
        this.showWhenLoaded = showWhenLoaded;
        this.awardAdListener = callback;
        currentIndex = 0;
        exposed = false;
        rewardGranted = false;
        downloadedPackages.clear();
        if (adList != null) {
            this.adList.clear();
            this.adList.addAll(adList);
        }
        // Starts the waterfall synchronously. With an empty list, onAllFinished fires before
        // loadAds returns.
        loadCurrentAd();
    }

    /**
     * Walks adList as a waterfall, one entry at a time. Load failures advance currentIndex and
     * re-enter here. Once the index passes the end, it resets to 0 and onAllFinished fires, so an
     * empty list finishes at once. An entry that is null or lacks a code id or show type is
     * skipped for the next one.
     */
    private void loadCurrentAd() {
        // Example: with three entries, failures move the index 0, 1, 2, 3. At 3 the index wraps to
        // 0 and onAllFinished fires once. A successful load never advances the index, so this
        // branch is reached only after every entry failed or was skipped.
        if (currentIndex >= adList.size()) {
            currentIndex = 0;
            if (awardAdListener != null) {
                awardAdListener.onAllFinished();
            }
            return;
        }
        AdInfoBean adInfoBean = adList.get(currentIndex);
        // A skipped entry sends no request report and no onAdRequested. Each skip adds one level
        // of recursion.
        if (adInfoBean == null || TextUtils.isEmpty(adInfoBean.getCodeId())
                || TextUtils.isEmpty(adInfoBean.getShowType())) {
            currentIndex++;
            loadCurrentAd();
            return;
        }
        String source = null;
        // A switch on a String throws NullPointerException when getComeId returns null. An unknown
        // id leaves source null.
        switch (adInfoBean.getComeId()) {
            case SOURCE_TOPONE:
                source = "tongwan";
                break;
            case SOURCE_MANIS:
                source = "chuanshanjia";
                break;
            // The literals set here equal SOURCE_TONGWAN, SOURCE_CHUANSHANJIA and
            // SOURCE_GUANGDIANTONG. The "GDT" come id has no constant.
            case "GDT":
                source = "guangdiantong";
                break;
            default:
                break;
        }

        // The report goes first because it sets requestTime, which the later show, click, finish
        // and failure reports reuse.
        reportRequestEvent(adInfoBean, source);
        if (awardAdListener != null) {
            awardAdListener.onAdRequested(source, currentIndex);
        }
        if (SOURCE_MANIS.equals(adInfoBean.getComeId())) {
            if (TYPE_FULL_SCREEN_VIDEO.equals(adInfoBean.getShowType())) {
                loadFullScreenVideo(adInfoBean.getCodeId(), showWhenLoaded, awardAdListener);
            } else if (TYPE_REWARD_VIDEO.equals(adInfoBean.getShowType())) {
                loadRewardVideo(adInfoBean.getCodeId(), showWhenLoaded, awardAdListener);
            }
        } else if (SOURCE_TOPONE.equals(adInfoBean.getComeId())) {
            // A TOPONE entry never loads. It advances the waterfall without calling
            // onAdLoadFailed.
            showNotAvailableToast(awardAdListener);

        } else if ("GDT".equals(adInfoBean.getComeId())) {
            loadGdtRewardVideo(adInfoBean.getCodeId(), awardAdListener);
        } else {
            // Any other come id, including an unknown one whose source is null, takes the TT
            // reward path. Its callbacks still report SOURCE_CHUANSHANJIA.
            loadRewardVideo(adInfoBean.getCodeId(), showWhenLoaded, awardAdListener);
        }
    }


    /**
     * This class is inner rather than static, so onRewardVideoAdLoad can write the outer
     * requestId. The manager, callback and show flag are fixed when the load starts.
     */
    private class RewardLoadListener implements TTAdNative.RewardVideoAdListener {
        private final RewardVideoManager manager;
        private final AdCallback callback;
        private final boolean showWhenLoaded;

        RewardLoadListener(RewardVideoManager manager, AdCallback callback, boolean showWhenLoaded) {
            this.manager = manager;
            this.callback = callback;
            this.showWhenLoaded = showWhenLoaded;
        }

        @Override
        public void onError(int code, String message) {
            // The entry is read before the index advances, so the report and onAdLoadFailed both
            // name the entry that failed. Only then does the next entry load.
            AdInfoBean adInfoBean = manager.adList.get(manager.currentIndex);
            manager.reportRequestFailedEvent(adInfoBean, SOURCE_CHUANSHANJIA, code + "", message);
            if (callback != null) {
                callback.onAdLoadFailed(SOURCE_CHUANSHANJIA, manager.currentIndex, code + "");
            }
            manager.currentIndex++;
            manager.loadCurrentAd();
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            ad.setRewardAdInteractionListener(new RewardInteractionListener(this));
            // requestId becomes the load time in milliseconds, as a string. Later to_download and
            // finish_download reports carry it.
            requestId = String.valueOf(System.currentTimeMillis());
            ad.setDownloadListener(new RewardDownloadListener(this));
            // Example: loadAds(list, true, cb) shows the ad here and cb never gets onAdLoaded.
            // With false, cb receives the TTRewardVideoAd as an Object.
            if (showWhenLoaded) {
                ad.showRewardVideoAd(manager.activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "dd");
            } else {
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }
        }
    }

    /**
     * This class is static and reaches the manager and callback through the load listener that
     * created it, so its events refer to that load.
     */
    private static class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final RewardLoadListener loadListener;

        RewardInteractionListener(RewardLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdShow() {
            // handleAdShown runs on every show, even when tracking is off, so the tip dialog does
            // not depend on trackingEnabled.
            loadListener.manager.handleAdShown();
            Log.e("SDK", "onAdShow");
            AdInfoBean adInfoBean = loadListener.manager
                    .adList.get(loadListener.manager.currentIndex);
            loadListener.manager.reportShowEvent(adInfoBean, SOURCE_CHUANSHANJIA);
            // exposed is set only here, in the full-screen onAdShow and in the GDT onADExpose.
            // loadAds clears it.
            loadListener.manager.exposed = true;
            if (loadListener.callback != null) {
                loadListener.callback.onAdShown(SOURCE_CHUANSHANJIA, loadListener.manager.currentIndex);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            AdInfoBean adInfoBean = loadListener.manager
                    .adList.get(loadListener.manager.currentIndex);
            loadListener.manager.reportClickEvent(adInfoBean, SOURCE_CHUANSHANJIA);
            if (loadListener.callback != null) {
                loadListener.callback.onAdClicked(SOURCE_CHUANSHANJIA, loadListener.manager.currentIndex);
            }
        }

        @Override
        public void onAdClose() {
            Log.e("SDK", "onAdClose");
            AdInfoBean adInfoBean = loadListener.manager
                    .adList.get(loadListener.manager.currentIndex);
            loadListener.manager.reportFinishEvent(adInfoBean, SOURCE_CHUANSHANJIA);
            if (loadListener.callback != null) {
                // rewardGranted holds the last onRewardVerify result of this run. If
                // onRewardVerify never fired, the value is still false from loadAds.
                loadListener.callback.onAdClosed(SOURCE_CHUANSHANJIA, loadListener.manager.currentIndex, loadListener.manager.rewardGranted);
            }
        }

        @Override
        public void onVideoComplete() {
            Log.e("SDK", "onVideoComplete");
            if (loadListener.callback != null) {
                loadListener.callback.onComplete();
            }
        }

        @Override
        public void onVideoError() {
            // A playback error is handled like a load failure: report it against the current
            // entry, then advance and load the next entry.
            AdInfoBean adInfoBean = loadListener.manager
                    .adList.get(loadListener.manager.currentIndex);
            loadListener.manager.reportRequestFailedEvent(adInfoBean, SOURCE_CHUANSHANJIA, "", null);
            loadListener.manager.currentIndex++;
            loadListener.manager.loadCurrentAd();
            if (loadListener.callback != null) {
                loadListener.callback.onAdLoadFailed(SOURCE_CHUANSHANJIA, loadListener.manager.currentIndex, "");
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            // Stores the SDK's result as it arrives, so a false result after a true one clears the
            // reward.
            loadListener.manager.rewardGranted = rewardVerify;
        }

        /**
         * Skipping a reward video changes neither rewardGranted nor the callback, unlike the
         * full-screen path.
         */
        @Override
        public void onSkippedVideo() {
        }
    }

    /**
     * Each loaded ad gets its own download listener, so startReported suppresses repeat starts
     * only within that ad.
     */
    private static class RewardDownloadListener implements TTAppDownloadListener {
        private final RewardLoadListener loadListener;
        private boolean startReported;

        RewardDownloadListener(RewardLoadListener loadListener) {
            this.loadListener = loadListener;
            startReported = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            //下载开始只上报一次
            Log.e("mo", "onDownloadActive" + currBytes);
            // Only a progress event at zero bytes counts as a start. If the first event already
            // has bytes, no start is reported and the download is not queued.
            if (currBytes == 0) {
                if (!startReported) {
                    startReported = true;
                    loadListener.manager.startDownloadService(appName, fileName);
                }
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Log.e("mo", "onDownloadFailed" + currBytes);
            // Failed and finished downloads both go through reportDownloadResult, which picks the
            // dialog, the cleanup or the toast.
            loadListener.manager.reportDownloadResult(appName, fileName, false);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            loadListener.manager.reportDownloadResult(appName, fileName, true);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            // Install reports always use the entry at currentIndex when the install event arrives.
            loadListener.manager.reportInstalledEvent();
        }

        @Override
        public void onIdle() {

        }
    }

    /**
     * Follows the same flow as RewardLoadListener, adds a toast at each stage, and also writes the
     * outer requestId on load.
     */
    private class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
        private final RewardVideoManager manager;
        private final AdCallback callback;
        private final boolean showWhenLoaded;

        FullScreenLoadListener(RewardVideoManager manager, AdCallback callback, boolean showWhenLoaded) {
            this.manager = manager;
            this.callback = callback;
            this.showWhenLoaded = showWhenLoaded;
        }

        @Override
        public void onError(int code, String message) {
            // The SDK's error message is toasted before the failure is reported and the waterfall
            // moves on.
            MessageToaster.show(manager.activity, message);
            AdInfoBean adInfoBean = manager.adList.get(manager.currentIndex);
            manager.reportRequestFailedEvent(adInfoBean, SOURCE_CHUANSHANJIA, code + "", message);
            if (callback != null) {
                callback.onAdLoadFailed(SOURCE_CHUANSHANJIA, manager.currentIndex, code + "");
            }
            manager.currentIndex++;
            manager.loadCurrentAd();
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            MessageToaster.show(manager.activity, "FullVideoAd loaded");
            ad.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
            requestId = String.valueOf(System.currentTimeMillis());
            ad.setDownloadListener(new FullScreenDownloadListener(this));
            if (showWhenLoaded) {
                // Full-screen display takes only the activity, with no scene arguments.
                ad.showFullScreenVideoAd(manager.activity);
            } else {
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            MessageToaster.show(manager.activity, "FullVideoAd video cached");
        }
    }

    /**
     * Mirrors RewardInteractionListener, but adds toasts and a skip handler that grants the
     * reward.
     */
    private static class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private final FullScreenLoadListener loadListener;

        FullScreenInteractionListener(FullScreenLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdShow() {
            loadListener.manager.handleAdShown();
            AdInfoBean adInfoBean = loadListener.manager
                    .adList.get(loadListener.manager.currentIndex);
            loadListener.manager.reportShowEvent(adInfoBean, SOURCE_CHUANSHANJIA);
            loadListener.manager.exposed = true;
            if (loadListener.callback != null) {
                loadListener.callback.onAdShown(SOURCE_CHUANSHANJIA, loadListener.manager.currentIndex);
            }

            MessageToaster.show(loadListener.manager.activity, "FullVideoAd show");

        }

        @Override
        public void onAdVideoBarClick() {
            AdInfoBean adInfoBean = loadListener.manager
                    .adList.get(loadListener.manager.currentIndex);
            loadListener.manager.reportClickEvent(adInfoBean, SOURCE_CHUANSHANJIA);
            if (loadListener.callback != null) {
                loadListener.callback.onAdClicked(SOURCE_CHUANSHANJIA, loadListener.manager.currentIndex);
            }
            MessageToaster.show(loadListener.manager.activity, "FullVideoAd bar click");

        }

        @Override
        public void onAdClose() {
            AdInfoBean adInfoBean = loadListener.manager
                    .adList.get(loadListener.manager.currentIndex);
            loadListener.manager.reportFinishEvent(adInfoBean, SOURCE_CHUANSHANJIA);
            if (loadListener.callback != null) {
                loadListener.callback.onAdClosed(SOURCE_CHUANSHANJIA, loadListener.manager.currentIndex, loadListener.manager.rewardGranted);
            }

        }

        @Override
        public void onVideoComplete() {
            if (loadListener.callback != null) {
                loadListener.callback.onComplete();
            }
            MessageToaster.show(loadListener.manager.activity, "FullVideoAd complete");

        }

        @Override
        public void onSkippedVideo() {
            // Example: the user skips and then closes. onSkipped(index) fires first, and onAdClose
            // later passes rewarded as true.
            loadListener.manager.rewardGranted = true;
            if (loadListener.callback != null) {
                loadListener.callback.onSkipped(loadListener.manager.currentIndex);
            }
            MessageToaster.show(loadListener.manager.activity, "FullVideoAd skipped");

        }
    }

    /**
     * Works like RewardDownloadListener, except that it sets the flag after starting the service
     * and logs nothing.
     */
    private static class FullScreenDownloadListener implements TTAppDownloadListener {
        private final FullScreenLoadListener loadListener;
        private boolean startReported;

        FullScreenDownloadListener(FullScreenLoadListener loadListener) {
            this.loadListener = loadListener;
            startReported = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Zero bytes plus the one-shot flag means only the first zero-byte progress event
            // starts the service.
            if (currBytes == 0 && !startReported) {
                loadListener.manager.startDownloadService(appName, fileName);
                startReported = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            loadListener.manager.reportDownloadResult(appName, fileName, false);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            loadListener.manager.reportDownloadResult(appName, fileName, true);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            loadListener.manager.reportInstalledEvent();
        }

        @Override
        public void onIdle() {

        }
    }

    /**
     * Creates a new GDT ad per call and stores it in rewardVideoAd, which the anonymous listener
     * reads back. loadAD runs only after the field is assigned.
     */
    private void loadGdtRewardVideo(String codeId, final AdCallback callback) {
        rewardVideoAd = new RewardVideoAD(activity, "YOUR_GDT_APP_ID",
                codeId, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                // The GDT path always shows the ad right after load, ignoring showWhenLoaded, and
                // never calls onAdLoaded. hasShown stops the same ad from showing twice.
                if (rewardVideoAd != null && !rewardVideoAd.hasShown()) {
                    rewardVideoAd.showAD();
                }
                Log.d(LOG_TAG, "eCPM = " + rewardVideoAd.getECPM() + " , eCPMLevel = "
                        + rewardVideoAd.getECPMLevel());
            }

            @Override
            public void onVideoCached() {
                Log.i(LOG_TAG, "onVideoCached");
            }

            @Override
            public void onADShow() {
                // The tip dialog is scheduled on show, while the show report, the exposed flag and
                // onAdShown wait for the expose event.
                handleAdShown();
                Log.i(LOG_TAG, "onADShow");
            }

            @Override
            public void onADExpose() {
                AdInfoBean adInfoBean = adList.get(currentIndex);
                reportShowEvent(adInfoBean, SOURCE_GUANGDIANTONG);
                exposed = true;
                if (callback != null) {
                    callback.onAdShown(SOURCE_GUANGDIANTONG, currentIndex);
                }
                Log.i(LOG_TAG, "onADExpose");
            }

            @Override
            public void onReward() {
                // The reward event only logs, and does not touch rewardGranted.
                Log.i(LOG_TAG, "onReward");
            }

            @Override
            public void onADClick() {
                AdInfoBean adInfoBean = adList.get(currentIndex);
                reportClickEvent(adInfoBean, SOURCE_GUANGDIANTONG);
                if (callback != null) {
                    callback.onAdClicked(SOURCE_GUANGDIANTONG, currentIndex);
                }
                Log.i(LOG_TAG, "onADClick clickUrl: " + rewardVideoAd.getExts().get("clickUrl"));
            }

            @Override
            public void onVideoComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
                Log.i(LOG_TAG, "onVideoComplete");
            }

            @Override
            public void onADClose() {
                AdInfoBean adInfoBean = adList.get(currentIndex);
                reportFinishEvent(adInfoBean, SOURCE_GUANGDIANTONG);
                if (callback != null) {
                    // Closing a GDT ad always reports rewarded as false.
                    callback.onAdClosed(SOURCE_GUANGDIANTONG, currentIndex, false);
                }
                Log.i(LOG_TAG, "onADClose");
            }

            @Override
            public void onError(AdError error) {
                AdInfoBean adInfoBean = adList.get(currentIndex);
                reportRequestFailedEvent(adInfoBean, SOURCE_GUANGDIANTONG, String.valueOf
                        (error.getErrorCode()), error.getErrorMsg());
                if (callback != null) {
                    callback.onAdLoadFailed(SOURCE_GUANGDIANTONG, currentIndex, String.valueOf(error
                            .getErrorCode()));
                }
                // Errors advance the waterfall in the same way as the TT paths do.
                currentIndex++;
                loadCurrentAd();
                String.format(Locale.getDefault(), "onError, error code: %d, " +
                        "error msg: %s", error.getErrorCode(), error.getErrorMsg());
            }
        });
        rewardVideoAd.loadAD();
    }

    /**
     * This only shows a toast; the waterfall then goes on to the next entry.
     */
    private void showNotAvailableToast(AdCallback callback) {
        // Shows the toast, then moves to the next entry.
        MessageToaster.show(activity, "同玩激励视频");
        currentIndex++;
        loadCurrentAd();
    }

    /**
     * 广告展示后延迟弹出提示框
     */
    private void handleAdShown() {
        // Nothing is scheduled when slotId is null or empty. A Handler created with no argument
        // uses the Looper of the calling thread.
        if (!TextUtils.isEmpty(slotId)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built on the application's current activity when the task
                    // fires, not on activity, so it appears over whichever screen is in front one
                    // second later.
                    DialogQueue.pushDialog(new TipDialog.Builder(StarbabaApplication
                            .getInstance().getCurrentActivity())
                            .setMessage(slotId)
                            .create());
                }
            }, 1000);
        }
    }

    private void loadFullScreenVideo(String codeId, boolean showView, AdCallback callback) {
        // Same image size, deep-link support and orientation as the reward slot, but with no
        // reward name, amount or user id.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920).setOrientation(ORIENTATION_PORTRAIT).build();
        adNative.loadFullScreenVideoAd(adSlot, new FullScreenLoadListener(this, callback, showView));
    }

    /**
     * Asks for a reward of 3 named 金币, with the user's id ("" when there is none) as user id.
     */
    private void loadRewardVideo(String codeId, boolean showView, AdCallback callback) {
        Log.e("SDK", "load");
        // Passes the user id, or "" when there is no user or no id.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID(userInfo != null && userInfo.getUserId() != null ? userInfo.getUserId() : "")
                .setMediaExtra("media_extra")
                .setOrientation(ORIENTATION_PORTRAIT)
                .build();
        // The showView flag travels into the listener, which decides between showing and calling
        // onAdLoaded.
        adNative.loadRewardVideoAd(adSlot, new RewardLoadListener(this, callback, showView));
    }

    private void reportRequestEvent(AdInfoBean adInfoBean, String source) {
        // requestTime is refreshed even when tracking is off, so later reports always carry the
        // latest request's time.
        requestTime = System.currentTimeMillis();
        if (trackingEnabled) {
            // Arguments are positional: category, page, event name, source, the entry's ids and
            // show type, two nulls, request time, init time and two nulls. The click, finish and
            // show reports keep this layout.
            CashLogReporter.getInstance().logDetailedEvent("view",
                    "outside_ad",
                    "request_ad",
                    source,
                    adInfoBean.getTaskCode(),
                    adInfoBean.getUuId(),
                    adInfoBean.getSpaceId() + "",
                    adInfoBean.getAdId() + "",
                    adInfoBean.getShowType(),
                    null,
                    null,
                    requestTime + "",
                    initTime + "",
                    null,
                    null);
        }
    }

    private void reportClickEvent(AdInfoBean adInfoBean, String source) {

        if (trackingEnabled) {
            CashLogReporter.getInstance().logDetailedEvent("click",
                    "outside_ad",
                    "click_ad",
                    source, adInfoBean.getTaskCode(),
                    adInfoBean.getUuId(), adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "",
                    adInfoBean.getShowType(), null, null,
                    requestTime + "", initTime + "", null, null);
        }
    }

    private void reportFinishEvent(AdInfoBean adInfoBean, String source) {
        if (trackingEnabled) {
            // The finish event is logged under the click category, while request and show use
            // view.
            CashLogReporter.getInstance().logDetailedEvent("click",
                    "outside_ad",
                    "finish_ad", source, adInfoBean.getTaskCode(),
                    adInfoBean.getUuId(), adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "",
                    adInfoBean.getShowType(), null, null,
                    requestTime + "", initTime + "", null, null);
        }
    }

    private void reportShowEvent(AdInfoBean adInfoBean, String source) {
        if (trackingEnabled) {
            CashLogReporter.getInstance().logDetailedEvent("view",
                    "outside_ad",
                    "show_ad",
                    source, adInfoBean
                            .getTaskCode(), adInfoBean
                            .getUuId(), adInfoBean.getSpaceId() + "",
                    adInfoBean.getAdId()
                            + "", adInfoBean.getShowType(), null, null, requestTime
                            + "", initTime + "", null, null);
        }
    }

    private void reportInstalledEvent() {
        // Sent without checking trackingEnabled, with "1" as the result and initTime one position
        // earlier than in the other reports.
        AdInfoBean adInfoBean = adList.get(currentIndex);
        CashLogReporter.getInstance().logDetailedEvent("state",
                "outside_ad", "finish_install",
                SOURCE_CHUANSHANJIA,
                adInfoBean.getTaskCode(), adInfoBean.getUuId(),
                adInfoBean.getSpaceId() + "",
                adInfoBean.getAdId() + "", adInfoBean.getShowType(),
                null, "1", initTime + "", null, null, null);
    }

    private void reportRequestFailedEvent(AdInfoBean adInfoBean, String source,
                                          String errorCode, String errorMessage) {
        if (trackingEnabled) {
            CashLogReporter.getInstance().logDetailedEvent("state",
                    "outside_ad", "request_ad_failed",
                    source,
                    adInfoBean.getTaskCode(), adInfoBean.getUuId(),
                    adInfoBean.getSpaceId() + "", adInfoBean.getAdId() + "",
                    adInfoBean.getShowType(),
                    null, errorCode + "", requestTime + "",
                    initTime + "", errorMessage, null);
        }
    }

    /**
     * 开始下载时加入下载队列并上报
     */
    private void startDownloadService(String appName, String fileName) {
        // The download is queued and the floating window service started only when the
        // user-definition pref is set. The to_download report is sent either way, tagged with
        // requestId.
        if (AppPrefs.isUserDefinition()) {
            AppDownloadManager.getInstance().enqueue(appName, fileName);
            activity.startService(new Intent(activity, WindowShowService.class));
        }
        AdInfoBean adInfoBean = adList.get(currentIndex);
        CashLogReporter.getInstance().logDetailedEvent("state",
                "outside_ad", "to_download",
                SOURCE_CHUANSHANJIA,
                adInfoBean.getTaskCode(), adInfoBean.getUuId(),
                adInfoBean.getSpaceId() + "",
                adInfoBean.getAdId() + "", adInfoBean.getShowType(),
                null, null, requestId, initTime + "", null, null);
    }

    private void reportDownloadResult(String appName, String fileName, boolean success) {
        // The result is sent as "1" for success and "0" for failure, with requestId and appName in
        // the last filled positions.
        AdInfoBean adInfoBean = adList.get(currentIndex);
        CashLogReporter.getInstance().logDetailedEvent("state",
                "outside_ad", "finish_download",
                SOURCE_CHUANSHANJIA,
                adInfoBean.getTaskCode(), adInfoBean.getUuId(),
                adInfoBean.getSpaceId() + "",
                adInfoBean.getAdId() + "", adInfoBean.getShowType(),
                null, success ? "1" : "0", requestId, appName, null, null);
        if (success) {
            // The download manager is marked finished even when a dialog for this app is already
            // queued.
            AppDownloadManager.getInstance().updateState(AppDownloadManager.STATE_FINISHED, appName);
            // Example: the same app finishes twice in one run. The first finish queues a dialog
            // after 3 s and records the name; the second only updates the state.
            if (!downloadedPackages.contains(appName)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The pref is read when the delayed task runs, not when the download
                        // finished. The user-definition branch needs a live activity, and the
                        // other falls back from the current activity to activity.
                        if (AppPrefs.isUserDefinition()) {
                            if (ActivityHelper.isAlive(activity)) {
                                DialogQueue.pushDialog(new InstallReporter.Builder(activity)
                                        .setTitle(appName)
                                        .setFilePath(fileName)
                                        .create());
                            }
                        } else {
                            DialogQueue.pushDialog(new InstallReporter.Builder(StarbabaApplication
                                    .getInstance().getCurrentActivity() == null ?
                                    activity : StarbabaApplication
                                    .getInstance().getCurrentActivity())
                                    .setTitle(appName)
                                    .setFilePath(fileName)
                                    .create());
                        }
                    }
                }, 3000);
                downloadedPackages.add(appName);
            }
        } else {
            // On failure, user-definition mode clears the pending queue, and otherwise the
            // app-context toast tells the user to check permissions.
            if (AppPrefs.isUserDefinition()) {
                AppDownloadManager.getInstance().clearPending();
            } else {
                Toast.makeText(AppContextHolder.getInstance().getContext(), appName + "下载失败 请留意手机权限设置", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Tag used only by the GDT listener; the TT paths log under "SDK" and "mo".
     */
    public static final String LOG_TAG = "VideoCallBack";

    /**
     * Receives every outcome of the waterfall. Index arguments are currentIndex at the moment of
     * the event.
     */
    public interface AdCallback {
        void onAdLoaded(Object data);

        void onAdShown(String source, int index);

        /**
         * Called once for each entry that fails to load, before the index advances.
         */
        void onAdLoadFailed(String source, int index, String errorCode);

        /**
         * rewarded comes from rewardGranted on TT paths and is always false for GDT.
         */
        void onAdClosed(String source, int index, boolean rewarded);

        /**
         * Called only by the full-screen skip handler.
         */
        void onSkipped(int index);

        /**
         * source is null for come ids the switch does not map.
         */
        void onAdRequested(String source, int index);

        void onAdClicked(String source, int index);

        void onComplete();

        /**
         * Fires only after every entry failed or was skipped, including when the list is empty.
         */
        void onAllFinished();
    }
}
