/*
 * Welcome-reward screen that reads an amount from the launching intent, shows it formatted and
 * loads a banner ad into a container. It closes through finishWithReward when the user claims or
 * quits: claiming sends AdManager2's reward request, whose callback decides success, and quitting
 * reports failure. The back key does nothing, so the claim and close buttons are how the screen
 * ends itself. adShown is set by the ad callback and gates the ad refresh in onResume. The static
 * helpers give outside code access to the container, the flags and finishing.
 */
package com.gardetor.bearsports.ad.chuanshanjia.gamecoco;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.gardetor.bearsports.R;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.ad.chuanshanjia.bean.NewRewarBean;
import com.gardetor.bearsports.base.activity.BaseActivity;
import com.gardetor.bearsports.webview.ContentWebViewActivity;

import ads.banner.AdManager2;
import ads.banner.BannerAdManager;
import common.app.core.ads.banner.util.format.AmountFormatter;
import app.analytics.CashLogReporter;
import app.holder.IntValueHolder;

import lib.base.common.config.web.WebUrls;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手福利引导页
 */

public class NewGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the reward amount; when the extra is missing, amount stays 0.
     */
    public static final String EXTRA_AMOUNT = "amount";
    /**
     * Raw reward amount as delivered in the intent; finishWithReward hands it back unchanged on
     * success.
     */
    public int amount;
    public TextView tv_amount;
    public BannerAdManager adManager;
    public FrameLayout adContainer;
    public boolean adShown, adClicked;

    /**
     * Left empty so the back key cannot close the screen; the close and claim buttons finish it
     * instead.
     */
    @Override
    public void onBackPressed() {
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coco_layout_newguid);
        Intent intent = getIntent();
        if (intent != null) {
            amount = intent.getIntExtra(EXTRA_AMOUNT, 0);
        }
        // Views are set up before loadAdInfo, so adContainer is already assigned when the ad
        // callback checks it.
        initViews();
        loadAdInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The ad is resumed and refreshed on return only after onShow has fired; with no manager,
        // or before the first show, nothing happens.
        if (adManager != null && adShown) {
            adManager.onResume();
            adManager.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_get_amount:
                requestReward();
                break;
            case R.id.iv_close:
                // Quitting logs a click_quit event and then closes with a zero reward.
                CashLogReporter.getInstance().logEvent("click", "reward_page_novice_welfare", "click_quit", null, null, null, null, null, null, null);
                finishWithReward(false);
                break;
            case R.id.tv_protocal:
                // 用户协议
                jump2Url(WebUrls.Urls.userAgreementUrl, "用户协议");
                break;

            case R.id.tv_privacy:
                // 隐私声明
                jump2Url(WebUrls.Urls.privacyUrl, "隐私声明");
                break;

            default:
                break;
        }
    }

    /**
     * A response with status 1 closes the page with the reward; a null body, any other status or a
     * failed request closes it with 0. The rest of the parsing only feeds the click_more log event.
     */
    private void requestReward() {
        AdManager2.getInstance().requestNewGuideReward(new AdManager2.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    finishWithReward(false);
                    return;
                }
                JSONObject result = jsonObject.optJSONObject("result");
                int status = result != null ? result.optInt("status") : 0;
                if (status != 1) {
                    finishWithReward(false);
                    return;
                }
                // The page is finished before the data block is parsed, so a missing data object
                // or bonusResponse only leaves the log fields null and never changes the reward
                // outcome.
                finishWithReward(true);

                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }

                NewRewarBean newRewarBean = new Gson().fromJson(data.toString(), NewRewarBean.class);
                if (newRewarBean == null) {
                    return;
                }
                NewRewarBean.BonusResponseBean bonusResponse = newRewarBean.getBonusResponse();
                String bonusItemId = null, taskCode = null, description = null;
                if (bonusResponse != null) {
                    bonusItemId = bonusResponse.getBonusItemId();
                    taskCode = bonusResponse.getTaskCode();
                    description = bonusResponse.getDescription();
                }


                CashLogReporter.getInstance().logEvent("click", "reward_page_novice_welfare", "click_more", null, taskCode, bonusItemId, null, null, null, description);

            }

            @Override
            public void onFailure(String s) {
                finishWithReward(false);

            }
        });
    }

    /**
     * The result code is always RESULT_OK. The outcome travels in the EventBus value and in the
     * result's is_finish_new_guide and result_amount: amount on success, 0 otherwise.
     */
    private void finishWithReward(boolean success) {
        setResult(RESULT_OK, new Intent().putExtra("is_finish_new_guide", success).putExtra("result_amount", success ? amount : 0));
        // Posted just before finish, so EventBus subscribers get the same value as result_amount
        // whether or not a caller reads the activity result.
        EventBus.getDefault().post(new IntValueHolder(success ? amount : 0));
        finish();
    }

    private void initViews() {
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        ImageView iv_get = (ImageView) findViewById(R.id.iv_get_amount);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        findViewById(R.id.tv_protocal).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        iv_get.setOnClickListener(this);

        // The bold font is loaded from assets on each creation and applied only to the amount
        // text.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "din_bold.ttf");
        tv_amount.setTypeface(typeface);
        // Dividing by 10000 as a double turns an amount of 25000 into 2.5 before AmountFormatter
        // formats it; an amount of 0 gives 0.0.
        String amountStr = AmountFormatter.format(amount / 10000d);
        tv_amount.setText(amountStr);

        // Logs the page view once per creation of the screen.
        CashLogReporter.getInstance().logEvent("view", "reward_page_novice_welfare", "show_reward_page", null, null, null, null, null, null, null);
    }

    private void loadAdInfo() {
        // Requests ad info with the id "112"; a failed request is ignored, so the screen simply
        // stays without an ad.
        AdManager2.getInstance().requestAdInfo("112", new AdManager2.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject result = jsonObject.optJSONObject("result");
                int status = result != null ? result.optInt("status") : 0;
                // Any status other than 1, a missing data object or a missing adInfo array ends
                // here, and no ad is shown.
                if (status != 1) {
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                JSONArray adInfo = data.optJSONArray("adInfo");
                final ArrayList<AdInfoBean> adList = new ArrayList<>();
                if (adInfo == null) {
                    return;
                }
                for (int i = 0; i < adInfo.length(); i++) {
                    AdInfoBean adInfoBean = new AdInfoBean();
                    // An entry that is not a JSON object throws here and is skipped, so the list
                    // can be shorter than the array; fields missing from an object fall back to
                    // the opt defaults, an empty string or 0.
                    try {
                        JSONObject adObj = adInfo.getJSONObject(i);
                        adInfoBean.setShowType(adObj.optString("showType"));
                        adInfoBean.setCodeId(adObj.optString("codeId"));
                        adInfoBean.setAdId(adObj.optLong("adId"));
                        adInfoBean.setSpaceId(adObj.optInt("spaceId"));
                        adInfoBean.setComeId(adObj.optString("comeId"));
                        adInfoBean.setImageSizeX(adObj.optInt("imageSizeX"));
                        adInfoBean.setImageSizeY(adObj.optInt("imageSizeY"));
                        adInfoBean.setRenderType(adObj.optString("renderType"));
                        adList.add(adInfoBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // runOnUiThread moves the view work onto the main thread whatever thread delivers
                // this callback; the container is read again inside the runnable.
                if (getAdContainer(NewGuideActivity.this) != null) {
                    NewGuideActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAd(NewGuideActivity.this, adList, getAdContainer(NewGuideActivity.this), BannerAdManager.STYLE_IMAGE_NARROW);

                        }
                    });
                }
            }

            @Override
            public void onFailure(String s) {
            }
        });
    }

    /**
     * Static accessors let code holding the activity read the container and set the ad flags; each
     * setter returns the value it stored.
     */
    public static FrameLayout getAdContainer(NewGuideActivity activity) {
        return activity.adContainer;
    }

    //记录广告是否已展示
    public static boolean setAdShown(NewGuideActivity activity, boolean isShown) {
        activity.adShown = isShown;
        return isShown;
    }

    public static boolean setAdClicked(NewGuideActivity activity, boolean isClick) {
        activity.adClicked = isClick;
        return isClick;
    }

    /**
     * Lets outside code close the screen with the same result extras and EventBus post as the
     * buttons.
     */
    public static void finishWithResult(NewGuideActivity activity, boolean success) {
        activity.finishWithReward(success);
    }

    public static void showAd(NewGuideActivity activity, ArrayList<AdInfoBean> list, ViewGroup container, int style) {
        activity.showAds(list, container, style);
    }

    private void showAds(ArrayList<AdInfoBean> list, ViewGroup container, int style) {
        // Any previous manager is destroyed first, so at most one banner manager is alive; a null
        // or empty list then leaves adManager null and the container untouched.
        if (adManager != null) {
            adManager.onDestroy();
            adManager = null;
        }

        if (list == null || list.isEmpty()) {
            return;
        }
        adManager = BannerAdManager.newInstance(this);
        // onShow sets adShown, which makes onResume resume and refresh this manager later;
        // onAdClicked only records the click, and onDoudouViewShown is left empty.
        adManager.show(list, style, container, new BannerAdManager.AdEventCallback() {
            @Override
            public void onShow() {
                setAdShown(NewGuideActivity.this, true);
            }

            @Override
            public void onAdClicked() {
                setAdClicked(NewGuideActivity.this, true);
            }

            @Override
            public void onDoudouViewShown(View itemView) {

            }
        });
    }

    /**
     * Opens the page in ContentWebViewActivity with the given title and immersive mode off; this
     * screen is not finished and stays underneath.
     */
    private void jump2Url(String url, String title) {
        Intent jumpIt = new Intent(this, ContentWebViewActivity.class);
        jumpIt.putExtra("key_url", url);
        jumpIt.putExtra("key_title", title);
        jumpIt.putExtra("key_immerse_mode", false);
        startActivity(jumpIt);
    }

}
