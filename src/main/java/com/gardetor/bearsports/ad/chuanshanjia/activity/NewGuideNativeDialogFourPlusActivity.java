/*
 * Runs a full-screen new-user reward flow in three stages: a first gift page with a spinning
 * circle and a banner ad, a second page that counts down and then starts a rewarded video, and a
 * third page reached when the user declines on the second page. Ad configuration is fetched per ad
 * space through AdManager2 into adInfoCache by AdInfoCallback. That callback either starts the
 * reward video or hands the list to ShowAdRunnable, which shows a banner on the UI thread. When
 * the video closes, the reward is requested and the activity finishes with RESULT_OK and an extra
 * telling whether the reward was granted. Pages are switched only by toggling the visibility of
 * their layouts.
 */
package com.gardetor.bearsports.ad.chuanshanjia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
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

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.base.activity.BaseActivity;
import com.gardetor.bearsports.webview.ContentWebViewActivity;

import ads.banner.AdManager2;
import ads.banner.BannerAdManager;
import ads.banner.RewardVideoManager;
import common.app.core.ads.banner.util.format.AmountFormatter;

import app.analytics.CashLogReporter;
import app.util.MessageToaster;

import lib.base.common.config.web.WebUrls;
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

/**
 * description：新手引导模式
 */
public class NewGuideNativeDialogFourPlusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ad space id for the rewarded video, and the adInfoCache key that showGuideAd reads.
     */
    public static final int AD_SPACE_GUIDE = 134;
    /**
     * Serves both as the page type reported by banner clicks and as the ad space id requested for
     * the first page's banner.
     */
    public static final int PAGE_TYPE_FIRST_GIFT = 112;
    public static final int PAGE_TYPE_RESULT = 133;
    public static final String EXTRA_IS_FINISH_NEW_GUIDE = "is_finish_new_guide";
    public static final String EXTRA_RESULT_AMOUNT = "result_amount";
    public static final String EXTRA_IS_FROM_WEB = "is_from_web";
    /**
     * Read by the banner click handler to choose the analytics page name.
     */
    public int pageType;
    public FrameLayout rootLayout;
    public FrameLayout firstPageLayout;
    public ImageView circleImage;
    public ImageView circleImageAlt;
    public LinearLayout secondPageLayout;
    public LinearLayout secondCloseLayout;
    public LinearLayout thirdPageLayout;
    /**
     * Decremented once per second by startCountdown; the guide ad starts after it reaches 0.
     */
    public int countdownSeconds = 3;
    public Handler mHandler;
    /**
     * Filled by AdInfoCallback, keyed by ad space; an empty list counts as missing in showGuideAd.
     */
    public Map<Integer, ArrayList<AdInfoBean>> adInfoCache;
    public BannerAdManager bannerAd;
    public RotateAnimation rotateAnimation;
    /**
     * Set by the banner show callback; onResume refreshes the banner while it is true.
     */
    public boolean adShown;
    /**
     * Set by a banner click and cleared in onResume, so the banner's onResume is forwarded once
     * per click.
     */
    public boolean adClicked;
    public String tipContent;
    public boolean fromWeb;
    /**
     * Raw amount from the "amount" extra, default 0; every display divides it by 10000.0.
     */
    public int amount;

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newguid_four_native_plus);
        // Created before any ad request because AdInfoCallback writes its parsed lists into this
        // map.
        adInfoCache = new HashMap<>();
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent the defaults stand: amount 0, fromWeb false, tipContent null, which
            // hides the tip view.
            amount = intent.getIntExtra("amount", 0);
            fromWeb = intent.getBooleanExtra(EXTRA_IS_FROM_WEB, false);
            tipContent = intent.getStringExtra("tip_content");
        }

        // Runs after the extras are read because it uses tipContent, fromWeb and amount.
        initViews();

        // 预加载激励视频广告配置
        loadAdInfo(AD_SPACE_GUIDE, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the banner on return once it has been shown; without a banner nothing happens.
        if (bannerAd != null && adShown) {
            bannerAd.refresh();
        }
        if (bannerAd != null && adClicked) {
            adClicked = false;
            bannerAd.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    private void initViews() {
        // Set before the banner is requested so that click events from this page report
        // "fisrt_gift_4.0".
        pageType = PAGE_TYPE_FIRST_GIFT;
        CashLogReporter.getInstance().logEvent("view", "fisrt_gift_4.0", "view_first_gift", null, null, null, null, null, null, null);
        rootLayout = findViewById(R.id.fl_rootview);
        firstPageLayout = findViewById(R.id.fl_fist);
        secondPageLayout = findViewById(R.id.ll_second);
        secondCloseLayout = findViewById(R.id.ll_second_close);
        thirdPageLayout = findViewById(R.id.ll_third);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        findViewById(R.id.tv_user_privacy).setOnClickListener(this);

        FrameLayout frameLayout = findViewById(R.id.fl_ad_container);
        TextView bonusView = findViewById(R.id.tv_doudou_first);
        TextView rewardView = findViewById(R.id.tv_reward);
        TextView tvAuditNote = findViewById(R.id.tv_withdraw_tip);
        circleImage = findViewById(R.id.iv_circle);
        circleImageAlt = findViewById(R.id.iv_circle_);
        // Null and empty tip text both hide the view.
        if (TextUtils.isEmpty(tipContent)) {
            tvAuditNote.setVisibility(View.GONE);
        } else {
            tvAuditNote.setText(tipContent);
            tvAuditNote.setVisibility(View.VISIBLE);
        }
        if (fromWeb) {
            rootLayout.setBackground(null);
        }

        // One full turn about the view's own center every 5000 ms, repeated without end at a
        // constant speed because the interpolator is linear.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(5000);//设置动画持续时间
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数

        circleImage.setAnimation(rotateAnimation);

        // For example, amount 12345 gives 1.2345, which AmountFormatter turns into the displayed
        // text.
        bonusView.setText(AmountFormatter.format(amount / 10000.0));
        rewardView.setText("立即领取");
        // throttleFirst drops taps within 2 seconds of an accepted one, so a double tap does not
        // open the second page twice and restart the countdown.
        RxView.clicks(rewardView).throttleFirst(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object v) throws Exception {
                showSecondPage();
            }
        });
        // Passing a container makes AdInfoCallback show a banner; ShowAdRunnable maps this space
        // to STYLE_IMAGE_NARROW.
        loadAdInfo(PAGE_TYPE_FIRST_GIFT, frameLayout, false);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Declining on the second page moves to the third page, which also cancels the pending
            // countdown.
            case R.id.tv_forgive:
                showThirdPage();
                break;

            case R.id.tv_third_next:
                // Lets the user start the video from the third page.
                showGuideAd();
                break;

            case R.id.tv_third_forgive:
                // Declining the reward reports it through AdManager2 and finishes with the reward
                // flag false.
                AdManager2.getInstance().giveUpNewGuideReward(null);
                finishWithResult(false);
                break;

            case R.id.tv_user_protocol:
                // Both links open ContentWebViewActivity on top of this screen, so closing it
                // returns here.
                intent = new Intent(this, ContentWebViewActivity.class);
                intent.putExtra("key_url", WebUrls.Urls.userAgreementUrl);
                intent.putExtra("key_title", "用户协议");
                intent.putExtra("key_immerse_mode", false);
                startActivity(intent);
                break;
            case R.id.tv_user_privacy:
                intent = new Intent(this, ContentWebViewActivity.class);
                intent.putExtra("key_url", WebUrls.Urls.privacyUrl);
                intent.putExtra("key_title", "隐私声明");
                intent.putExtra("key_immerse_mode", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showGuideAd() {
        // Uses the list preloaded in onCreate if present; otherwise it requests the guide space
        // with showOnLoad true, so the video starts once the response is parsed.
        ArrayList<AdInfoBean> adInfoBeans = adInfoCache.get(AD_SPACE_GUIDE);
        if (adInfoBeans != null && !adInfoBeans.isEmpty()) {
            showRewardVideo(adInfoBeans);
        } else {
            loadAdInfo(AD_SPACE_GUIDE, null, true);
        }
    }

    private void showThirdPage() {
        // Drops the pending countdown tick so the video does not start on its own after the user
        // has moved on.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeCallbacksAndMessages(null);
        }
        firstPageLayout.setVisibility(View.GONE);
        secondPageLayout.setVisibility(View.GONE);
        secondCloseLayout.setVisibility(View.GONE);
        thirdPageLayout.setVisibility(View.VISIBLE);
        TextView doudou = findViewById(R.id.tv_third_money_one);
        TextView doudouFirst = findViewById(R.id.tv_third_money);
        // Listeners are attached only when the page is shown.
        findViewById(R.id.tv_third_next).setOnClickListener(this);
        findViewById(R.id.tv_third_forgive).setOnClickListener(this);

        String txt = AmountFormatter.format(amount / 10000.0);
        doudouFirst.setText(txt);
        doudou.setText(txt + "元");
    }

    private void showSecondPage() {
        if (circleImage != null) {
            circleImage.clearAnimation();
            // Resets the shared animation so it restarts from 0 degrees on the alternate circle
            // image.
            rotateAnimation.reset();
            circleImageAlt.setAnimation(rotateAnimation);
        }
        firstPageLayout.setVisibility(View.GONE);
        secondPageLayout.setVisibility(View.VISIBLE);
        secondCloseLayout.setVisibility(View.VISIBLE);
        TextView timerView = findViewById(R.id.tv_down_time);
        TextView doudou = findViewById(R.id.tv_doudou_first_);
        TextView forgive = findViewById(R.id.tv_forgive);
        forgive.setOnClickListener(this);

        String txt = AmountFormatter.format(amount / 10000.0);
        doudou.setText(txt + "元");
        // The countdown runs while the second page is visible and ends by calling showGuideAd.
        startCountdown(timerView);
    }

    private void applyDinTypeface(TextView tv) {
        AssetManager assets = getAssets();
        // A new Typeface is created from the asset on every call.
        Typeface typeface = Typeface.createFromAsset(assets, "din_bold.ttf");
        tv.setTypeface(typeface);
    }

    private void loadResultPage() {
        CashLogReporter.getInstance().logEvent("view", "fisrt_gift_4.0_result_page", "view_first_gift_result_page", null, null, null, null, null, null, null);
        // A successful reward request finishes with true and the amount; a failure finishes with
        // false.
        AdManager2.getInstance().requestNewGuideReward(new AdManager2.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                finishWithResult(true);
            }

            @Override
            public void onFailure(String err) {
                finishWithResult(false);
            }
        });
    }

    private void finishWithResult(boolean success) {
        Intent intent = new Intent();
        // The result code is RESULT_OK in every case, so callers must read this extra to know the
        // outcome; the amount is added only on success.
        intent.putExtra(EXTRA_IS_FINISH_NEW_GUIDE, success);
        if (success) {
            intent.putExtra(EXTRA_RESULT_AMOUNT, amount);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startCountdown(final TextView tv) {
        // Clearing a reused handler keeps only one countdown chain running.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler = new Handler();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Starting from 3, the ticks at 1, 2 and 3 seconds show "2s", "1s" and "0s"; the
                // tick at about 4 seconds starts the guide ad and posts nothing more.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(countdownSeconds + "s");
                        }
                    });
                    mHandler.postDelayed(this, 1000);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGuideAd();
                        }
                    });
                }
            }
        };
        // The first tick comes after one second, so the label keeps its layout text until then.
        mHandler.postDelayed(runnable, 1000);
    }

    private void loadAdInfo(final int adSpace, ViewGroup container, boolean show) {
        // The ad space is sent as a string; the callback keeps the space, the show flag and the
        // container to decide what to do with the response.
        AdManager2.getInstance().requestAdInfo(adSpace + "", new AdInfoCallback(this, adSpace, show, container));
    }

    private void showRewardVideo(ArrayList<AdInfoBean> adInfoModels) {
        RewardVideoManager rewardVideoUtil = RewardVideoManager.createInstance(this);
        rewardVideoUtil.setTrackingEnabled(true);
        rewardVideoUtil.loadAds(adInfoModels, true, new RewardVideoManager.AdCallback() {
            @Override
            public void onAdRequested(String adId, int spaceId) {
            }

            @Override
            public void onAdLoadFailed(String adId, int spaceId, String errorMsg) {
                // Load errors are shown to the user as a toast with the SDK's message.
                MessageToaster.show(NewGuideNativeDialogFourPlusActivity.this, errorMsg);
            }

            @Override
            public void onAdLoaded(Object ad) {

            }

            @Override
            public void onAdShown(String adId, int spaceId) {
                MessageToaster.show(NewGuideNativeDialogFourPlusActivity.this, "rewardVideoAd show");
            }

            @Override
            public void onSkipped(int adSource) {

            }

            @Override
            public void onAdClicked(String adId, int spaceId) {
                MessageToaster.show(NewGuideNativeDialogFourPlusActivity.this, "rewardVideoAd bar click");
            }

            @Override
            public void onComplete() {
                // Hides whichever page launched the video: the second page if still visible,
                // otherwise the third.
                rootLayout.setBackground(null);
                if (secondPageLayout.getVisibility() == View.VISIBLE) {
                    secondPageLayout.setVisibility(View.GONE);
                    secondCloseLayout.setVisibility(View.GONE);
                } else {
                    thirdPageLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdClosed(String adId, int spaceId, boolean isTimeOver) {
                // Repeats the hiding from onComplete because a close can arrive without a
                // completion.
                rootLayout.setBackground(null);
                if (secondPageLayout.getVisibility() == View.VISIBLE) {
                    secondPageLayout.setVisibility(View.GONE);
                    secondCloseLayout.setVisibility(View.GONE);
                } else {
                    thirdPageLayout.setVisibility(View.GONE);
                }
                // Only closing the video requests the reward, so the activity finishes after the
                // video is dismissed.
                loadResultPage();
            }

            @Override
            public void onAllFinished() {
            }
        });
    }

    /**
     * style is one of BannerAdManager's STYLE_ values; the click handler reports the activity's
     * pageType.
     */
    private void showBannerAd(ArrayList<AdInfoBean> adList, ViewGroup container, int style) {
        // Any earlier banner is destroyed first, so a null or empty list leaves no banner at all.
        if (bannerAd != null) {
            bannerAd.onDestroy();
            bannerAd = null;
        }
        if (adList == null || adList.isEmpty()) {
            return;
        }
        bannerAd = BannerAdManager.newInstance(this);
        bannerAd.show(adList, style, container, new BannerAdManager.AdEventCallback() {
            @Override
            public void onShow() {
                // Lets onResume refresh the banner later.
                adShown = true;
            }

            @Override
            public void onDoudouViewShown(View doudouView) {
            }

            @Override
            public void onAdClicked() {
                adClicked = true;
                String eventPage;
                // FIRST_GIFT maps to "fisrt_gift_4.0", RESULT to "fisrt_gift_4.0_result_page", and
                // any other value logs a null page.
                switch (NewGuideNativeDialogFourPlusActivity.this.pageType) {
                    case PAGE_TYPE_FIRST_GIFT:
                        eventPage = "fisrt_gift_4.0";
                        break;
                    case PAGE_TYPE_RESULT:
                        eventPage = "fisrt_gift_4.0_result_page";
                        break;
                    default:
                        eventPage = null;
                        break;
                }
                CashLogReporter.getInstance().logEvent("click", eventPage, "to_click_guess_u_like", null, null, null, null, null, null, null);
            }
        });
    }

    /**
     * Turns the ad space of the request into the style handed to the banner; PAGE_TYPE_RESULT
     * and any unknown space both get STYLE_RECOMMEND_FOUR.
     */
    private static class ShowAdRunnable implements Runnable {
        /**
         * The owning callback supplies the activity, the ad space that picks the style, and the
         * target container.
         */
        private final AdInfoCallback owner;
        private final ArrayList adList;

        public ShowAdRunnable(AdInfoCallback owner, ArrayList adList) {
            this.owner = owner;
            this.adList = adList;
        }

        @Override
        public void run() {
            int style;
            switch (owner.adSpace) {
                case PAGE_TYPE_FIRST_GIFT:
                    style = BannerAdManager.STYLE_IMAGE_NARROW;
                    break;
                case PAGE_TYPE_RESULT:
                default:
                    style = BannerAdManager.STYLE_RECOMMEND_FOUR;
                    break;
            }
            // Runs on the UI thread because AdInfoCallback posts it with runOnUiThread.
            owner.activity.showBannerAd(adList, owner.container, style);
        }
    }

    private static class AdInfoCallback implements AdManager2.AdRequestCallback {
        private final NewGuideNativeDialogFourPlusActivity activity;
        private final int adSpace;
        private final boolean showOnLoad;
        private final ViewGroup container;

        public AdInfoCallback(NewGuideNativeDialogFourPlusActivity activity, int adSpace, boolean showOnLoad, ViewGroup container) {
            this.activity = activity;
            this.adSpace = adSpace;
            this.showOnLoad = showOnLoad;
            this.container = container;
        }

        @Override
        public void onSuccess(JSONObject json) {
            // Only a response whose result status is 1 is parsed; any other status caches and
            // shows nothing.
            JSONObject jsonMeta = json.optJSONObject("result");
            if (jsonMeta.optInt("status") == 1) {
                JSONObject jsonData = json.optJSONObject("data");
                // A missing data object or adInfo array returns before anything is cached.
                if (jsonData == null) {
                    return;
                }
                JSONArray adInfoArray = jsonData.optJSONArray("adInfo");
                ArrayList<com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean> adList = new ArrayList<>();
                if (adInfoArray == null) {
                    return;
                }
                JSONObject jsonAdInfo;
                int adCount = adInfoArray.length();
                for (int i = 0; i < adCount; i++) {
                    com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean adInfo = new com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean();
                    // An entry that is not a JSON object is logged and skipped, and the other
                    // entries are kept.
                    try {
                        jsonAdInfo = adInfoArray.getJSONObject(i);
                        adInfo.setShowType(jsonAdInfo.optString("showType"));
                        adInfo.setCodeId(jsonAdInfo.optString("codeId"));
                        adInfo.setAdId(jsonAdInfo.optLong("adId"));
                        adInfo.setSpaceId(jsonAdInfo.optInt("spaceId"));
                        adInfo.setComeId(jsonAdInfo.optString("comeId"));
                        adInfo.setImageSizeX(jsonAdInfo.optInt("imageSizeX"));
                        adInfo.setImageSizeY(jsonAdInfo.optInt("imageSizeY"));
                        adInfo.setRenderType(jsonAdInfo.optString("renderType"));
                        adList.add(adInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Replaces any earlier list for this space; an array with no usable entries stores
                // an empty list.
                activity.adInfoCache.put(adSpace, adList);
                // Only the guide space with showOnLoad set starts the video here; the preload from
                // onCreate only fills the cache.
                if (adSpace == AD_SPACE_GUIDE && showOnLoad) {
                    activity.showRewardVideo(adList);
                }

                // Only banner requests pass a container, so guide-space responses never reach
                // showBannerAd.
                if (container != null) {
                    activity.runOnUiThread(new ShowAdRunnable(this, adList));
                }
            }
        }

        @Override
        public void onFailure(String errorMsg) {

        }
    }
}
