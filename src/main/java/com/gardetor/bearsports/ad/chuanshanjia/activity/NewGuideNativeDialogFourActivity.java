/*
 * Runs a two-page new-user reward screen with ads. The first page shows the amount passed in by
 * intent and a native ad, and its claim button plays a rewarded video. When the video closes, the
 * second page replaces the first and shows a result-page feed ad; when it completes, the server's
 * reward details fill the second page's texts. Ad lists are fetched per slot id through
 * AdManager2, parsed by AdFetchCallback and kept in adCache, so a later click or close can reuse a
 * list fetched earlier. The activity keeps one BannerAdManager at a time, and onResume uses two
 * flags set by its callbacks.
 */
package com.gardetor.bearsports.ad.chuanshanjia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.gardetor.bearsports.R;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.ad.chuanshanjia.bean.NewRewarBean;
import com.gardetor.bearsports.base.activity.BaseActivity;
import com.gardetor.bearsports.webview.ContentWebViewActivity;

import lib.base.common.config.web.WebUrls;
import app.util.MessageToaster;
import ads.banner.AdManager2;
import ads.banner.BannerAdManager;
import ads.banner.RewardVideoManager;
import common.app.core.ads.banner.util.format.AmountFormatter;
import app.analytics.CashLogReporter;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGuideNativeDialogFourActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the reward amount, read as an int that defaults to 0.
     */
    public static final String AMOUNT_KEY = "amount";
    private FrameLayout firstFrame;
    private LinearLayout secondLayout;
    private FrameLayout adContainer;
    private BannerAdManager adManager;
    /**
     * Slot ids double as adCache keys and are sent to AdManager2 as strings, for example "112".
     * FIRST_PAGE_ID and RESULT_PAGE_ID are also stored in currentPageId to pick the click event
     * name.
     */
    public static final int FIRST_PAGE_ID = 112;
    public static final int RESULT_PAGE_ID = 133;
    /**
     * Actions passed to the countdown; each one picks the label the button gets back when the
     * countdown ends.
     */
    public static final int ACTION_DECLINE = 1;
    public static final int ACTION_NEXT = 2;
    public static final int ACTION_CONFIRM = 3;
    public static final int REWARD_AD_ID = 134;
    /**
     * Reward in the unit the first page shows directly; it is divided by 10000 to get the yuan
     * text.
     */
    private int rewardAmount;
    private Handler countdownHandler;
    /**
     * Seconds left in the running countdown, shared by the static countdown runnables through the
     * accessors at the end of the class.
     */
    private int countdownSeconds;
    private int currentPageId;
    /**
     * Starting value for each countdown; loadGuideData replaces it with the server's next
     * countdown time.
     */
    private int defaultCountdown = 3;
    /**
     * Maps a slot id to its last parsed ad list; each successful fetch replaces the list for that
     * slot.
     */
    private Map<Integer, ArrayList<AdInfoBean>> adCache;

    private TextView rmbTextView;
    private TextView doudouTextView;
    private ImageView circleImage;
    private ImageView circleImageOverlay;
    private RotateAnimation rotateAnimation;

    /**
     * Set once any feed ad is shown and never cleared, so every resume after that refreshes the ad
     * manager.
     */
    private boolean resumePending;
    /**
     * Set by a feed ad click and cleared in onResume, so adManager.onResume runs once per click.
     */
    private boolean showPending;
    private String tipContent;

    @Override
    @SuppressLint("UseSparseArrays")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newguid_four_native);
        Intent intent = getIntent();
        if (intent != null){
            tipContent = intent.getStringExtra("tip_content");
        }
        // adCache must exist before loadAd is called, because fetch callbacks write into it.
        adCache = new HashMap<>();
        // A missing intent leaves rewardAmount at 0, so the first page shows 0.
        if (getIntent() != null) {
            rewardAmount = getIntent().getIntExtra(AMOUNT_KEY, 0);
        }
        initViews();
        // The result-page and reward slots are preloaded into adCache without a container, so
        // the later click and close can use the cache.
        loadAd(RESULT_PAGE_ID, null, false);
        loadAd(REWARD_AD_ID, null, false);
    }


    /**
     * Sets up the first page: page id, view event, link listeners, the rotating circle, the amount
     * texts, the optional tip and the throttled claim button. It then requests the first-page ad
     * straight into its container.
     */
    private void initViews() {
        currentPageId = FIRST_PAGE_ID;
        CashLogReporter.getInstance().logEvent("view" , "fisrt_gift_4.0" , "view_first_gift" , null
                , null , null , null, null, null, null);
        firstFrame = findViewById(R.id.fl_fist);
        secondLayout =findViewById(R.id.ll_second);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        findViewById(R.id.tv_user_privacy).setOnClickListener(this);
        findViewById(R.id.tv_to_benefits_center).setOnClickListener(this);
        FrameLayout container = findViewById(R.id.fl_ad_container);
        TextView tvRmb = findViewById(R.id.tv_rmb_first);
        TextView tvDoudou = findViewById(R.id.tv_doudou_first);
        rmbTextView = findViewById(R.id.tv_rmb_first_);
        doudouTextView = findViewById(R.id.tv_doudou_first_);


        TextView tvWithDraw = findViewById(R.id.tv_reward);
        circleImage = findViewById(R.id.iv_circle);
        circleImageOverlay = findViewById(R.id.iv_circle_);
        adContainer = findViewById(R.id.fl_ad_container_);
        TextView tvTip  = findViewById(R.id.tv_withdraw_tip);
        // One full turn every 5 seconds around the view's centre, repeated without end at constant
        // speed.
        rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        circleImage.setAnimation(rotateAnimation);

        tvDoudou.setText(rewardAmount + "");
        // rewardAmount is divided by 10000, so 25000 becomes 2.5 before AmountFormatter formats it.
        double yuan = (double) rewardAmount / 10000.0;
        String moneyStr = AmountFormatter.format(yuan);
        tvRmb.setText("约" + moneyStr + "元,可提现");
        tvWithDraw.setText("领取" + moneyStr + "元奖励");
        // An empty or absent tip_content extra hides the tip view instead of showing an empty
        // line.
        if (TextUtils.isEmpty(tipContent)){
            tvTip.setVisibility(View.GONE);
        }else {
            tvTip.setText(tipContent);
            tvTip.setVisibility(View.VISIBLE);
        }
        // throttleFirst passes the first tap and drops any tap in the next 2 seconds, so a double
        // tap cannot start two reward videos.
        RxView.clicks(tvWithDraw)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        CashLogReporter.getInstance().logEvent("click" , "fisrt_gift_4.0" ,
                                "to_click_draw_new_user_reward" , null, null
                                , null, null, null, null, null);
                        ArrayList<AdInfoBean> ads = adCache.get(REWARD_AD_ID);
                        // With no cached list, the reward slot is fetched again with autoShow set,
                        // and the callback shows the video once the list arrives. An empty list,
                        // which a fetch returning no ads leaves behind, takes this path as well.
                        if (ads == null || ads.isEmpty()) {
                            loadAd(REWARD_AD_ID, null, true);
                        } else {
                            showRewardAd(ads);
                        }

                    }
                });
        loadAd(FIRST_PAGE_ID, container, false);
    }


    /**
     * Starts an async fetch for one slot. vg is where the ads go once fetched; null only fills the
     * cache. autoShow only has effect for the reward slot.
     */
    private void loadAd(final int id, final ViewGroup vg, final boolean autoShow) {
        AdManager2.getInstance().requestAdInfo(id + "", new AdFetchCallback(this,id,autoShow,vg));
    }

    // Parses the ad list of a slot, caches it and shows it when asked to.
    private static class AdFetchCallback implements AdManager2.AdRequestCallback {
        private final NewGuideNativeDialogFourActivity activity;
        private final int slotId;
        private final boolean showImmediately;
        private final ViewGroup container;

        AdFetchCallback(NewGuideNativeDialogFourActivity context, int slot, boolean autoShow, ViewGroup dest) {
            activity = context;
            slotId = slot;
            showImmediately = autoShow;
            container = dest;
        }

        @Override
        public void onSuccess(JSONObject resp) {
            // Anything but status 1, or no result at all, leaves the cache untouched.
            JSONObject result = resp.optJSONObject("result");
            // A missing "data" object or "adInfo" array also returns before anything is cached.
            boolean ok = result != null && result.optInt("status") == 1;
            if (ok) {
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                JSONArray adArray = data.optJSONArray("adInfo");
                ArrayList<AdInfoBean> adList = new ArrayList<>();
                if (adArray == null) {
                    return;
                }
                // An element that fails getJSONObject is logged and skipped, so the cached list
                // keeps the other ads in their order.
                for (int i = 0; i < adArray.length(); i++) {
                    AdInfoBean bean = new AdInfoBean();
                    try {
                        JSONObject obj = adArray.getJSONObject(i);
                        bean.setShowType(obj.optString("showType"));
                        bean.setCodeId(obj.optString("codeId"));
                        bean.setAdId(obj.optLong("adId"));
                        bean.setSpaceId(obj.optInt("spaceId"));
                        bean.setComeId(obj.optString("comeId"));
                        bean.setImageSizeX(obj.optInt("imageSizeX"));
                        bean.setImageSizeY(obj.optInt("imageSizeY"));
                        bean.setRenderType(obj.optString("renderType"));
                        adList.add(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // getAdCache returns a raw Map, so this put is unchecked.
                getAdCache(activity).put(slotId, adList);
                if (slotId == REWARD_AD_ID && showImmediately) {
                    showRewardAds(activity, adList);
                }
                // Only fetches given a container draw ads here, which is how the cache-only
                // preloads from onCreate stay hidden.
                if (container != null) {
                    activity.runOnUiThread(new AdListUpdater(this, adList));
                }
            }
        }

        @Override
        public void onFailure(String reason) {

        }

        private static class AdListUpdater implements Runnable {
            private final ArrayList<AdInfoBean> list;
            private final AdFetchCallback fetch;

            AdListUpdater(AdFetchCallback callback, ArrayList<AdInfoBean> adInfos) {
                fetch = callback;
                list = adInfos;
            }

            @Override
            public void run() {
                // The first-page slot is shown in STYLE_IMAGE_NARROW. Every other slot uses
                // STYLE_RECOMMEND_FOUR, the same style onAdClosed passes for result-page ads.
                showAdList(fetch.activity, list, fetch.container, fetch.slotId == FIRST_PAGE_ID ? BannerAdManager.STYLE_IMAGE_NARROW : BannerAdManager.STYLE_RECOMMEND_FOUR);
            }
        }
    }


    /**
     * Loads the din_bold.ttf asset as a new typeface on each call and applies it to the given
     * view.
     */
    private void applyDinTypeface(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "din_bold.ttf");
        textView.setTypeface(typeface);
    }

    /**
     * Starts a countdown on tv for the given action: the button shows the start value at once and
     * stays unclickable until CountdownRunnable reaches zero.
     */
    private void startCountdown(final TextView tv, final int action) {
        // Clearing every pending message and callback first stops a countdown already running on
        // the shared handler, so two runnables never decrement the same counter.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler.removeCallbacksAndMessages(null);
        } else {
            countdownHandler = new Handler();
        }
        // With defaultCountdown 3 the button reads "3", then "2s", "1s" and "0s" one second apart.
        // One second later the label for the action comes back and the button is clickable again.
        countdownSeconds = defaultCountdown;
        tv.setText(countdownSeconds + "");
        tv.setClickable(false);
        countdownHandler.postDelayed(new CountdownRunnable(this, tv, action), 1000);
    }

    @Override
    public void onClick(View v) {
        // The two links open the same web activity with a different URL and title; the
        // benefits-center link reports RESULT_OK and closes this screen.
        switch (v.getId()){
            case R.id.tv_user_protocol:
                Intent intent2 = new Intent(this, ContentWebViewActivity.class);
                intent2.putExtra("key_url", WebUrls.Urls.userAgreementUrl);
                intent2.putExtra("key_title", "用户协议");
                intent2.putExtra("key_immerse_mode", false);
                startActivity(intent2);
                break;
            case R.id.tv_user_privacy:
                Intent intent = new Intent(this, ContentWebViewActivity.class);
                intent.putExtra("key_url", WebUrls.Urls.privacyUrl);
                intent.putExtra("key_title", "隐私声明");
                intent.putExtra("key_immerse_mode", false);
                startActivity(intent);
                break;
            case R.id.tv_to_benefits_center:
                CashLogReporter.getInstance().logEvent("click" , "fisrt_gift_4.0_result_page" ,
                        "to_earn_more_money" , null, null
                        , null, null, null, null, null);
                // The caller receives RESULT_OK when this screen closes through this link.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    // Counts down once a second, then restores the button label for the given action.
    private static class CountdownRunnable implements Runnable {
        private final NewGuideNativeDialogFourActivity activity;
        private final TextView view;
        private final int action;


        CountdownRunnable(NewGuideNativeDialogFourActivity act, TextView tv, int choice) {
            activity = act;
            view = tv;
            action = choice;
        }

        @Override
        public void run() {
            // The check runs before the decrement, so a start value of 0 goes straight to the
            // finish step after one second.
            if (getCountdownSeconds(activity) > 0) {
                decrementCountdown(activity);
                // Label updates run through runOnUiThread, which runs them at once when this
                // runnable is already on the main thread.
                activity.runOnUiThread(new CountdownTextUpdater(this));
                // The same runnable is posted again, so one instance drives the whole countdown on
                // the activity's handler.
                getCountdownHandler(activity).postDelayed(this, 1000);
            } else {
                activity.runOnUiThread(new CountdownFinishUpdater(this));
            }
        }

        private static class CountdownTextUpdater implements Runnable {
            private final CountdownRunnable runnable;

            CountdownTextUpdater(CountdownRunnable cr) {
                runnable = cr;
            }

            @Override
            public void run() {
                runnable.view.setText(getCountdownSeconds(runnable.activity) + "s");
            }
        }

        private static class CountdownFinishUpdater implements Runnable {
            private final CountdownRunnable runnable;

            CountdownFinishUpdater(CountdownRunnable cr) {
                runnable = cr;
            }

            @Override
            public void run() {
                // An action other than the three constants leaves the last "Ns" text in place,
                // though the button still becomes clickable.
                switch (runnable.action) {
                    case ACTION_DECLINE:
                        runnable.view.setText("我偏不要");
                        break;
                    case ACTION_CONFIRM:
                        runnable.view.setText("好的");
                        break;
                    case ACTION_NEXT:
                        runnable.view.setText("下一步");
                        break;
                }
                runnable.view.setClickable(true);
            }
        }
    }

    /**
     * Switches the page id to the result page, so later ad clicks are logged under the result-page
     * event, and fetches the reward details for the second page.
     */
    private void loadGuideData() {
        currentPageId = RESULT_PAGE_ID;
        CashLogReporter.getInstance().logEvent("view" , "fisrt_gift_4.0_result_page" ,
                "view_first_gift_result_page" , null, null
                , null, null, null, null, null);
        AdManager2.getInstance().requestNewGuideReward(new AdManager2.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                if (resp == null) {
                    return;
                }
                JSONObject res = resp.optJSONObject("result");
                int status = 0;
                if (res != null){
                    status = res.optInt("status");
                }
                // Any status other than 1, including a missing "result", leaves the second page's
                // texts as they are.
                if (status == 1) {
                    JSONObject data = resp.optJSONObject("data");
                    NewRewarBean bean = new Gson().fromJson(data.toString(), NewRewarBean.class);
                    if (bean == null) {
                        return;
                    }
                    // Only later countdowns use the new value; one already running keeps its own
                    // counter.
                    defaultCountdown = bean.getNextCountDownTime();
                    String rmb = AmountFormatter.format(bean.getConvertedRmb());
                    rmbTextView.setText("约" + rmb + "元,可提现");
                    NewRewarBean.BonusResponseBean bonusBean = bean.getBonusResponse();
                    // Without a bonus object, the yuan text is updated but the bonus amount text
                    // keeps its layout value.
                    if (bonusBean == null ){
                        return;
                    }
                    int bonusAmount = bonusBean.getBonusAmount();
                    // The bonus amount is shown with a leading plus sign, so 500 reads "+500".
                    doudouTextView.setText("+"+bonusAmount);
                }
            }

            @Override
            public void onFailure(String reason) {

            }
        });
    }


    /**
     * The back key is ignored. In the shown code, the benefits-center link is the only path that
     * calls finish.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Static bridges let the static nested callbacks call the activity's private display methods.
     */
    private static void showRewardAds(NewGuideNativeDialogFourActivity ref, ArrayList<AdInfoBean> list) {
        ref.showRewardAd(list);
    }

    private static void showAdList(NewGuideNativeDialogFourActivity ref, ArrayList<AdInfoBean> adList, ViewGroup vg, int style) {
        ref.showFeedAds(adList, vg, style);
    }

    /**
     * Plays a rewarded video from the given list. Closing it switches to the second page, and
     * completing it fetches the reward details.
     */
    private void showRewardAd(ArrayList<AdInfoBean> list) {
        RewardVideoManager videoManager = RewardVideoManager.createInstance(this);
        videoManager.setTrackingEnabled(true);
        // The toasts in onAdShown and onAdClicked only show fixed debug text; a load failure shows
        // the SDK's message.
        videoManager.loadAds(list, true, new RewardVideoManager.AdCallback() {
            @Override
            public void onAdLoadFailed(String comeId, int errorCode, String message) {
                MessageToaster.show(NewGuideNativeDialogFourActivity.this , message);
            }

            @Override
            public void onAdLoaded(Object object) {

            }

            @Override
            public void onAdRequested(String comeId, int sceneType) {

            }

            @Override
            public void onAdShown(String comeId, int position) {
                MessageToaster.show(NewGuideNativeDialogFourActivity.this , "rewardVideoAd show");
            }

            @Override
            public void onAdClicked(String comeId, int position) {
                MessageToaster.show(NewGuideNativeDialogFourActivity.this , "rewardVideoAd bar click");
            }

            @Override
            public void onAdClosed(String comeId, int position, boolean hasShown) {
                // Uses the result-page list preloaded in onCreate if one is there. Otherwise the
                // slot is fetched again, with the second page's container as target.
                ArrayList<AdInfoBean> resultAds = adCache.get(RESULT_PAGE_ID);
                if (resultAds == null || resultAds.isEmpty()) {
                    loadAd(RESULT_PAGE_ID, adContainer, false);
                } else {
                    showFeedAds(resultAds, adContainer, BannerAdManager.STYLE_RECOMMEND_FOUR);
                }
                // The rotation is stopped and rewound on the first circle, then attached to the
                // overlay circle on the second page, so one animation object serves both pages.
                if (circleImage != null) {
                    circleImage.clearAnimation();
                    rotateAnimation.reset();
                    circleImageOverlay.setAnimation(rotateAnimation);
                }
                // The page switch happens even when no feed ad can be shown.
                firstFrame.setVisibility(View.GONE);
                secondLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                loadGuideData();
            }

            @Override
            public void onSkipped(int position) {

            }

            @Override
            public void onAllFinished() {

            }
        });
    }

    /**
     * Keeps at most one BannerAdManager alive. The old one is destroyed before the list is
     * checked, so an empty or null list leaves no ad manager at all.
     */
    private void showFeedAds(ArrayList<AdInfoBean> adList, ViewGroup adContainer, int style) {
        if (adManager != null) {
            adManager.onDestroy();
            adManager = null;
        }
        if (adList == null || adList.isEmpty()) {
            return;
        }
        adManager = BannerAdManager.newInstance(this);
        // style picks the layout: STYLE_IMAGE_NARROW for the first page and STYLE_RECOMMEND_FOUR
        // for the result page.
        adManager.show(adList, style, adContainer, new BannerAdManager.AdEventCallback() {
            @Override
            public void onShow() {
                resumePending = true;
            }

            @Override
            public void onAdClicked() {
                showPending = true;
                String eventName = null;
                // A currentPageId other than the two page ids leaves eventName null, and the click
                // is logged with a null event.
                switch (currentPageId) {
                    case FIRST_PAGE_ID:
                        eventName = "fisrt_gift_4.0";
                        break;
                    case RESULT_PAGE_ID:
                        eventName = "fisrt_gift_4.0_result_page";
                        break;
                }
                CashLogReporter.getInstance().logEvent("click" , eventName ,
                        "to_click_guess_u_like" , null, null
                        , null, null, null, null, null);
            }

            @Override
            public void onDoudouViewShown(View doudouView) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks need a live adManager. A resume after an ad click can call both refresh and
        // onResume.
        if (adManager != null && resumePending) {
            adManager.refresh();
        }
        if (adManager != null && showPending) {
            showPending = false;
            adManager.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation is cancelled and dropped, so the circle views hold no running rotation
        // after destroy.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    /**
     * Lets the static fetch callback reach adCache without a getter on the instance.
     */
    private static Map getAdCache(NewGuideNativeDialogFourActivity ref) {
        return ref.adCache;
    }

    private static int getCountdownSeconds(NewGuideNativeDialogFourActivity ref) {
        return ref.countdownSeconds;
    }

    /**
     * Post-decrement returns the old value; callers ignore it and read countdownSeconds again.
     */
    private static int decrementCountdown(NewGuideNativeDialogFourActivity ref) {
        return ref.countdownSeconds--;
    }

    private static Handler getCountdownHandler(NewGuideNativeDialogFourActivity ref) {
        return ref.countdownHandler;
    }
}
