/*
 * Shows a borderless, non-dimming dialog pinned near the vertical middle of the screen that hosts
 * a single banner ad container. Ad data comes into handleAdJson either as a ready list of ad
 * entries or as a space id that is resolved through AdManager2. Both paths end in showAdList,
 * which creates the BannerAdManager. Once that manager reports onShow, every later window focus
 * gain resumes and refreshes the ad. A local broadcast receiver registered at construction
 * dismisses the dialog, and it is unregistered when the window detaches.
 */
package ad.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.shuixin.cywz.R;

import app.util.ScreenUtils;
import ads.banner.BannerAdManager;
import ads.banner.AdManager2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdDialog extends Dialog {

    /**
     * Must be an Activity, because showAdList casts it to one when creating the banner manager.
     */
    public Context context;
    /**
     * Replaced by a new instance on every showAdList call, and null until the first one.
     */
    public BannerAdManager adManager;
    public BroadcastReceiver dismissReceiver;
    public FrameLayout adContainer;
    /**
     * Set only from the banner manager's onShow callback, and never reset, so focus-driven
     * refreshes start after the first successful display.
     */
    public boolean adShown;

    public CommentAdDialog(@NonNull Context context) {
        this(context, R.style.TransDialog);
    }

    /**
     * Builds the window layout, inflates the ad layout and registers the dismiss receiver, all
     * before the dialog is shown.
     */
    public CommentAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        //设置window属性
        Window mWindow = getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, ScreenUtils.dp2px(this.context, 0));

        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With TOP gravity, a vertical margin of 0.5 pushes the window's top edge down by half the
        // screen height.
        layoutParams.verticalMargin = 0.5f;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        mWindow.setDimAmount(0f);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the window behind it, so the
        // page under the dialog stays usable.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        mWindow.setAttributes(layoutParams);
        //点击外部不消失
        setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.coco_comment_ad, null);
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
        adContainer = contentView.findViewById(R.id.fl_ad_container);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.fragment.dimiss");
        // Any local broadcast with the action string above closes the dialog from elsewhere in the
        // app.
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismiss();
            }
        };
        LocalBroadcastManager.getInstance(this.context).registerReceiver(dismissReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with the registration in the constructor, so the receiver does not keep this
        // dialog reachable after it leaves the screen.
        super.onDetachedFromWindow();
        if (dismissReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dismissReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAGG", "onstart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus regain, for example after returning from a clicked ad, so the ad both
        // resumes and fetches new content.
        if (hasFocus) {
            if (adManager != null && adShown) {
                adManager.onResume();
                adManager.refresh();
            }

        }
    }


    /**
     * A non-zero spaceId takes precedence over any inline list. For {"spaceId":12,"adInfos":[...]}
     * only space "12" is requested and the adInfos are ignored. A missing or non-numeric spaceId
     * gives 0 from optInt, so parsing falls through to adInfos. Null, blank or unparsable input
     * returns without any change.
     */
    public void handleAdJson(String adJson) {
        if (null == adJson || TextUtils.isEmpty(adJson.trim())) {
            return;
        }
        JSONObject adJObject = null;
        try {
            adJObject = new JSONObject(adJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adJObject == null) {
            return;
        }

        int spaceId = 0;
        try {
            spaceId = adJObject.optInt("spaceId");

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (spaceId != 0) {
            requestAdsBySpace(spaceId);
            return;
        }

        JSONArray adInfosJArray = null;
        try {
            adInfosJArray = adJObject.optJSONArray("adInfos");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adInfosJArray != null) {
            List<AdInfoBean> adInfoBeans = new ArrayList<>();
            for (int i = 0; i < adInfosJArray.length(); i++) {
                AdInfoBean adInfoBean = new AdInfoBean();
                JSONObject jsonObject = null;
                try {
                    // An element that is not a JSON object throws here and is skipped, so the
                    // remaining entries are still collected.
                    jsonObject = adInfosJArray.getJSONObject(i);
                    adInfoBean.setShowType(jsonObject.optString("showType"));
                    adInfoBean.setCodeId(jsonObject.optString("codeId"));
                    adInfoBean.setAdId(jsonObject.optLong("adId"));
                    adInfoBean.setSpaceId(jsonObject.optInt("spaceId"));
                    adInfoBean.setComeId(jsonObject.optString("comeId"));
                    adInfoBean.setTaskCode(jsonObject.optString("taskCode"));
                    adInfoBean.setUuId(jsonObject.optString("uuId"));
                    adInfoBeans.add(adInfoBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!adInfoBeans.isEmpty() && adContainer != null) {
                // The style is always STYLE_RECOMMEND_FOUR, whatever the JSON held.
                showAdList(adInfoBeans, adContainer, BannerAdManager.STYLE_RECOMMEND_FOUR);
            }
        }

    }



    //----request ads----

    /**
     * 根据spaceId请求广告
     */
    private void requestAdsBySpace(int spaceId){
        // The request is asynchronous. The ad is shown later, from the success callback, or never
        // if the request fails.
        AdManager2.getInstance().requestAdInfo(String.valueOf(spaceId), new AdManager2.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject result = jsonObject.optJSONObject("result");
                if (result == null){
                    return;
                }
                int status = result.optInt("status");
                // Only status 1 is treated as success. The ad array is read from the top-level
                // "data" object, not from "result".
                if (status == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    JSONArray adInfoJsonArray = data.optJSONArray("adInfo");
                    List<AdInfoBean> adInfos = new ArrayList<>();
                    if (adInfoJsonArray == null) {
                        return;
                    }
                    for (int i = 0; i < adInfoJsonArray.length(); i++) {
                        AdInfoBean adInfoBean = new AdInfoBean();
                        JSONObject adInfoJson = null;
                        try {
                            adInfoJson = adInfoJsonArray.getJSONObject(i);
                            adInfoBean.setShowType(adInfoJson.optString("showType"));
                            adInfoBean.setCodeId(adInfoJson.optString("codeId"));
                            adInfoBean.setAdId(adInfoJson.optLong("adId"));
                            adInfoBean.setSpaceId(adInfoJson.optInt("spaceId"));
                            adInfoBean.setComeId(adInfoJson.optString("comeId"));
                            // Unlike the inline path, these entries carry image size and render
                            // type but no task code or uuId.
                            adInfoBean.setImageSizeX(adInfoJson.optInt("imageSizeX"));
                            adInfoBean.setImageSizeY(adInfoJson.optInt("imageSizeY"));
                            adInfoBean.setRenderType(adInfoJson.optString("renderType"));
                            adInfos.add(adInfoBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (adContainer != null) {
                        showAdList(adInfos, adContainer, BannerAdManager.STYLE_RECOMMEND_FOUR);
                    }
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }


    private void showAdList(List<AdInfoBean> adInfos, final ViewGroup adContainer, final int style) {
        if (adInfos == null || adInfos.isEmpty()) {
            return;
        }
        // Each call replaces any earlier manager, so onResume and refresh apply only to the latest
        // ad.
        adManager = BannerAdManager.newInstance(((Activity) context));
        adManager.show(adInfos, style, adContainer, new BannerAdManager.AdEventCallback() {
            @Override
            public void onShow() {
                adShown = true;
            }

            @Override
            public void onDoudouViewShown(View doudouView) {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }
}
