/*
 * Lists a set of download ads that earn coins and keeps each row in step with download and install
 * events. The ad set is handed over through the static adData field set by start, while the coin
 * counts and the guide flag travel as intent extras. After initView builds the list,
 * downloadListener receives events from AdEventReporter and matches each one to a list item by
 * key. It then updates the download manager and redraws the affected row; activation also
 * refreshes the count text. finish clears adData, removes the listener and empties the download
 * queue, so callbacks stop as soon as the page starts closing.
 */
package com.to.tosdk.activity.view.coin_download;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.tosdk2.R;
import com.to.tosdk.activity.view.BaseAdActivity;
import com.to.tosdk.sg_ad.AdState;

import lib.adsdk.core.AdManager2;
import lib.adsdk.core.SdkConfig;
import lib.adsdk.core.loader.ads.BaseAd;
import ad.model.AdItem;
import app.ad.nativead.NativeAd;
import lib.core.ad.download.manager.AdDownloadManager;
import lib.core.ad.event.download.AdDownloadListener;
import app.ad.core.event.stat.AdEventReporter;
import app.core.feature.report.event.EventReporter;
import lib.core.ad.ui.coin.adapter.CoinDownloadAdapter;
import lib.core.ad.util.download.DownloadQueue;
import app.sdk.base.config.DebugConfig;
import app.sdk.common.util.AdLogger;
import lib.core.base.util.StatusBarUtils;
import lib.core.base.util.ViewAnimUtils;

/**
 * 金币下载页面(新)
 */
public class ToCoinDownloadNewActivity extends BaseAdActivity implements View.OnClickListener {

    private static final String INTENT_KEY_AUTO_GUIDE                               = "intent_key_auto_guide";
    private static final String INTENT_KEY_TOP_STACK_COIN_COUNT                     = "intent_key_top_stack_coin_count";
    private static final String INTENT_KEY_ACTIVE_COIN_COUNT                        = "intent_key_active_coin_count";

    // data
    public AdDownloadManager downloadManager = AdDownloadManager.getInstance();
    public boolean autoGuide = false;
    public int topStackCoinCount;
    public int activeCoinCount;
    /**
     * Adapter position of the most recently installed ad, or -1 until onInstalled sets it.
     * pendingCheckTask animates only once it is set.
     */
    public int currentPosition = -1;

    /**
     * Static so that start can hand the ad set over without putting it in the intent. It is
     * cleared in finish and is the single source of the list for every callback.
     */
    public static BaseAd adData;
    public Handler handler = new Handler(Looper.getMainLooper());

    // view
    public TextView titleView;
    public TextView subBannerView;
    public TextView adCountView;
    public ImageView coinView;
    public RecyclerView recyclerView;
    /**
     * Posted by onResume in debug builds only, 1200 ms after resuming, and removed again by
     * onInstalled and onDestroy.
     */
    public Runnable pendingCheckTask = new Runnable() {
        @Override
        public void run() {
            if (getCurrentPosition(ToCoinDownloadNewActivity.this) != -1) {
                triggerInstalledAnimation(ToCoinDownloadNewActivity.this);
            }
        }
    };

    // top stack
    public RelativeLayout topStackLayout;

    // adapter
    public CoinDownloadAdapter adapter;

    // listener
    public AdDownloadListener downloadListener = new AdDownloadListener() {


        @Override
        public void onDownloadPaused(final long downloadId, final AdItem appInfo) {
        }

        @Override
        public void onActivated(final AdItem appInfo) {
            final NativeAd adItem = matchAdItem(appInfo);

            if (adItem != null) {
                // Activation is recorded in the download manager and reported with the same 0 and
                // activeCoinCount arguments. The count text and the whole list are then refreshed,
                // since one activation can switch the text to the finish tips.
                AdDownloadManager.getInstance().markActivated(adItem, 0, getActiveCoinCount(ToCoinDownloadNewActivity.this));
                AdEventReporter.reportActivated(adItem,
                        0,
                        getActiveCoinCount(ToCoinDownloadNewActivity.this));

                updateAdCountText(ToCoinDownloadNewActivity.this);
                getAdapter(ToCoinDownloadNewActivity.this).notifyDataSetChanged();
                AdLogger.trace("test_position","广告激活完成",  appInfo.getSlotId(),getAdData().getAdList().indexOf(adItem));
                }

        }

        @Override
        public void onInstalled(final AdItem appInfo) {
            final NativeAd adItem = matchAdItem(appInfo);

            if (adItem != null) {
                getDownloadManager(ToCoinDownloadNewActivity.this).refresh(adItem);

                // Row index of the matched item in the shared list, used to redraw just that row.
                final int position = getAdData().getAdList().indexOf(adItem);
                getAdapter(ToCoinDownloadNewActivity.this).notifyItemChanged(position);

                // Records the row for playInstalledAnimation. This position comes from the
                // adapter, not from the list index used just above.
                setCurrentPosition(ToCoinDownloadNewActivity.this, getAdapter(ToCoinDownloadNewActivity.this).getPosition(adItem));

                // 移除
                getHandler(ToCoinDownloadNewActivity.this).removeCallbacks(getPendingCheckTask(ToCoinDownloadNewActivity.this));
                AdLogger.trace("test_position","广告安装完成",  appInfo.getSlotId(),getAdData().getAdList().indexOf(adItem));
            }
        }

        @Override
        public void onDownloadCanceled(final AdItem appInfo) {
            final NativeAd adItem = matchAdItem(appInfo);

            if (adItem != null) {
                // The cancel is passed on to the manager before the row is redrawn, so the row
                // shows the canceled state.
                getDownloadManager(ToCoinDownloadNewActivity.this).cancel(adItem);
                getAdapter(ToCoinDownloadNewActivity.this).notifyItemChanged(getAdData().getAdList().indexOf(adItem));
            }
        }

        @Override
        public void onClicked(final AdItem appInfo) {
            final NativeAd adItem = matchAdItem(appInfo);

            if (adItem != null) {
                getDownloadManager(ToCoinDownloadNewActivity.this).refresh(adItem);
                AdLogger.trace("test_position","广告点击",  appInfo.getSlotId(),getAdData().getAdList().indexOf(adItem));
            }
        }

        @Override
        public void onDownloadProgress(final long downloadId, final float progress, final AdItem appInfo) {
            final NativeAd adItem = matchAdItem(appInfo);

            if (adItem != null) {
                final int position = getAdData().getAdList().indexOf(adItem);
                getAdapter(ToCoinDownloadNewActivity.this).notifyItemChanged(position);
            }
        }

        @Override
        public void onDownloadStarted(final long downloadId, final AdItem appInfo) {
            final NativeAd adItem = matchAdItem(appInfo);

            if (adItem != null) {
                // Records the start and its download id in the manager before redrawing the row,
                // so the row reads the new state.
                getDownloadManager(ToCoinDownloadNewActivity.this).markDownloadStarted(adItem, downloadId);

                final int position = getAdData().getAdList().indexOf(adItem);
                getAdapter(ToCoinDownloadNewActivity.this).notifyItemChanged(position);
                AdLogger.trace("test_position","广告开始下载",  appInfo.getSlotId(),getAdData().getAdList().indexOf(adItem));
            }
        }

        @Override
        public void onDownloadFinished(final long downloadId, final AdItem appInfo, final String path) {
            final NativeAd adItem = matchAdItem(appInfo);

            if (adItem != null) {
                // The path and id of the finished file are handed to the manager before the row is
                // redrawn.
                getDownloadManager(ToCoinDownloadNewActivity.this).markDownloadFinished(adItem, path, downloadId);

                final int position = getAdData().getAdList().indexOf(adItem);
                getAdapter(ToCoinDownloadNewActivity.this).notifyItemChanged(position);
                AdLogger.trace("test_position","广告下载完成",  appInfo.getSlotId(),getAdData().getAdList().indexOf(adItem));
            }
        }
    };

    /**
     * Linear search of the shared list that compares keys without regard to case. It returns the
     * first match, or null when no item has that key; on null, every listener callback does
     * nothing.
     */
    private NativeAd matchAdItem(final AdItem adItem) {
        NativeAd targetItem = null;

        for (final NativeAd item : adData.getAdList()) {
            if (item.getKey().equalsIgnoreCase(adItem.getKey())) {
                targetItem = item;

                break;
            }
        }

        return targetItem;
    }

    public static void start(Activity activity, BaseAd ad, boolean autoGuide, int topStackCoinCount, int activeCoinCount) {
        // adData is replaced before the intent is sent, so the new page reads this ad set in
        // initView.
        adData = null;
        adData = ad;

        Intent intent = new Intent(activity, ToCoinDownloadNewActivity.class);
        intent.putExtra(INTENT_KEY_AUTO_GUIDE, autoGuide);
        intent.putExtra(INTENT_KEY_TOP_STACK_COIN_COUNT, topStackCoinCount);
        intent.putExtra(INTENT_KEY_ACTIVE_COIN_COUNT, activeCoinCount);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {

        StatusBarUtils.setTopPadding(this, 0, findViewById(R.id.ll_header));

        // 都为空了, 直接关闭
        if (adData == null || adData.getAdList() == null || adData.getAdList().size() == 0) {
            finish();
            return;
        }

        // The defaults are false and 0 when the extras are missing.
        autoGuide = getIntent().getBooleanExtra(INTENT_KEY_AUTO_GUIDE, false);
        topStackCoinCount = getIntent().getIntExtra(INTENT_KEY_TOP_STACK_COIN_COUNT, 0);
        activeCoinCount = getIntent().getIntExtra(INTENT_KEY_ACTIVE_COIN_COUNT, 0);

        findViewById(R.id.iv_back).setOnClickListener(this);
        coinView = findViewById(R.id.iv_coin);
        titleView = findViewById(R.id.tv_title);
        subBannerView = findViewById(R.id.tv_sub_banner);
        adCountView = findViewById(R.id.tv_ad_count);
        recyclerView = findViewById(R.id.recycler_view);

        topStackLayout = findViewById(R.id.rl_top_stack);

        adapter = new CoinDownloadAdapter(adData.getAdList(), this,activeCoinCount);
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
            }
        });
        // The cache holds as many rows as there are ads, so every row view is kept rather than
        // rebound when it scrolls back. The change animation is turned off just below, so the
        // frequent notifyItemChanged calls from download progress redraw rows without a crossfade.
        recyclerView.setItemViewCacheSize(adData.getAdList().size());
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // set ui
        titleView.setText(getString(R.string.to_coin_download_title, SdkConfig.coinName));
        subBannerView.setText(getString(R.string.to_coin_download_sub_banner, SdkConfig.coinName));
        adCountView.setText(getString(R.string.to_coin_download_ad_count));
        adCountView.setText(getString(R.string.to_coin_download_ad_finish_tips));
        reportEvent("9000000033");

        // A coin icon resource above 0 replaces the icons of the coin view and of both top stack
        // images.
        if (AdManager2.coinIconRes > 0) {
            coinView.setImageResource(AdManager2.coinIconRes);

            final ImageView iconView = findViewById(R.id.iv_top_stack_icon);

            final ImageView actionView = findViewById(R.id.iv_top_stack_action);

            iconView.setImageResource(AdManager2.coinIconRes);
            actionView.setImageResource(AdManager2.coinIconRes);
        }

        topStackLayout.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_top_stack_action)).setText(getString(R.string.to_cpa_top_stack_action, topStackCoinCount));
        // Chooses between the count text and the finish tips from the item states, replacing the
        // two texts set above.
        refreshAdCountText();

        // Registered last; finish() removes it, and onDestroy for a page destroyed without finish().
        AdEventReporter.addListener(downloadListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_activity_coin_download_new;
    }

    @Override
    public boolean isBackKeyEnabled() {
        return false;
    }

    @Override
    public void onPermissionsGranted() {
    }

    @Override
    public void onClick(View v) {
        // Back from the header cancels only the first non-null ad in the list, reports the cancel
        // event once and closes the page.
        if (v.getId() == R.id.iv_back) {
            // 取消第一个广告的下载
            for (final NativeAd adItem : adData.getAdList()) {
                if (adItem != null) {
                    downloadManager.cancel(adItem);
                    reportEvent("9000000008");
                    break;
                }
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending check so it cannot run against a destroyed page.
        handler.removeCallbacks(pendingCheckTask);
        AdEventReporter.removeListener(downloadListener);
    }

    /**
     * Clearing adData and the listener here, not only in onDestroy, stops download callbacks as
     * soon as the page starts closing. The shared download queue is emptied as well.
     */
    @Override
    public void finish() {
        super.finish();
        adData = null;
        AdEventReporter.removeListener(downloadListener);
        DownloadQueue.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 延迟检测已安装的广告并播放动画
        if(DebugConfig.isDebug()) {
            // Only debug builds run the installed check, 1200 ms after each resume.
            handler.postDelayed(pendingCheckTask, 1200);
        }
    }

    private void playInstalledAnimation() {

        // currentPosition must be a valid adapter position here; the task calls this only after
        // checking that it is not -1.
        AdItem item = adapter.getItem(currentPosition);

        // Animates only an item that has meta info and whose state is installed.
        if (item.getMetaInfo() != null && item.getStatus().getState() == AdState.AD_STATE_INSTALLED) {

            // The row is looked up through the layout manager, so its view must be laid out at
            // this moment.
            View containerView = recyclerView.getLayoutManager().findViewByPosition(currentPosition).findViewById(R.id.rl_container);

            ViewAnimUtils.playAnimation(containerView);
        }
    }

    private void refreshAdCountText() {
        // Starts true and turns false at the first item that is not activated, so the finish tips
        // show only when every ad is activated. With three ads of which two are activated, the
        // count text is shown.
        boolean isActivated = true;

        for (NativeAd item : adData.getAdList()) {
            if (item.getStatus().getState() != AdState.AD_STATE_ACTIVATED) {
                isActivated = false;
                break;
            }
        }

        if (isActivated) {
            adCountView.setText(getString(R.string.to_coin_download_ad_finish_tips));
        } else {
            adCountView.setText(getString(R.string.to_coin_download_ad_count));
        }
    }

    /**
     * getter
     */

    public static BaseAd getAdData() {
        return adData;
    }

    public static AdDownloadManager getDownloadManager(ToCoinDownloadNewActivity activity) {
        return activity.downloadManager;
    }

    public static int getActiveCoinCount(ToCoinDownloadNewActivity activity) {
        return activity.activeCoinCount;
    }

    public static int getCurrentPosition(ToCoinDownloadNewActivity activity) {
        return activity.currentPosition;
    }

    public static Handler getHandler(ToCoinDownloadNewActivity activity) {
        return activity.handler;
    }

    public static Runnable getPendingCheckTask(ToCoinDownloadNewActivity activity) {
        return activity.pendingCheckTask;
    }

    /**
     * Sent as the string "6", the source of every event this page reports.
     */
    public int getReportSourceId() {
        return 6;
    }

    public static CoinDownloadAdapter getAdapter(ToCoinDownloadNewActivity activity) {
        return activity.adapter;
    }

    public static NativeAd findAdItem(ToCoinDownloadNewActivity activity, AdItem item) {
        return activity.matchAdItem(item);
    }

    private void reportEvent(String eventId) {
        EventReporter.create(eventId).setSource(String.valueOf(getReportSourceId())).report();
    }

    /************************************ setter **********************************************/

    public static int setCurrentPosition(ToCoinDownloadNewActivity activity, int position) {
        // Returns the value it assigns.
        return activity.currentPosition = position;
    }

    /*********************************** static ***********************************************/
    public static void updateAdCountText(ToCoinDownloadNewActivity activity) {
        activity.refreshAdCountText();
    }

    public static void triggerInstalledAnimation(ToCoinDownloadNewActivity activity) {
        activity.playInstalledAnimation();
    }
}
