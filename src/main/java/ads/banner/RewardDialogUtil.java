/*
 * Turns requests from web pages into native dialogs and rewarded-video plays, then reports the
 * results back to the page as JavaScript. showDialogForType picks a dialog class from a show-type
 * string and attaches it to the FragmentManager of a Fragment or AppCompatActivity host. For the
 * ad dialogs it also sets a dismiss listener that sends a fixed series of handleMessage calls to
 * the WebView. openAdFromJson asks AdManager2 for reward info and opens a dialog only on success,
 * while playRewardAd parses an ad list from JSON, hands it to RewardVideoManager and turns its
 * callbacks into log events, native notices and page callbacks. Every script call goes through
 * evaluateJs, which uses runOnMainThread so that WebView.loadUrl always runs on the main looper,
 * and each web-facing method has a twin for the standard WebView and for the X5 WebView.
 */
package ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;

import app.util.AppContextHolder;
import app.util.AppPrefs;
import app.analytics.CashLogReporter;
import app.main.core.ads.reward.dialog.AdGiftDialogFragment;
import app.main.core.ads.reward.dialog.ImageAdDialogFragment;
import app.ui.dialog2.RewardAdDialog;
import app.ui.dialog2.RewardDialogFragment;
import app.main.core.ads.reward.dialog.RewardNotifier;
import app.ui.dialog2.RewardVideoDialog;
import app.main.core.ads.reward.dialog.VideoAdDialogFragment;
import app.ui.dialog2.WebDialogFragment;
import app.webview.util.JsCallFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励弹窗工具类
 */
public class RewardDialogUtil {

    public static final String TAG = "RewardDialogUtil";

    // 弹窗类型
    public static final String AD_GIFT_TYPE = "AD_GIFT";            // 广告奖励弹窗
    public static final String VIDEO_AD_TYPE = "VIDEO_AD";          // 视频广告弹窗
    public static final String VIDEO_AD2_TYPE = "VIDEO_AD2";        // 视频广告弹窗2
    public static final String IMAGE_AD_TYPE = "IMAGE_AD";          // 图文广告弹窗

    // 普通弹窗
    public static final String ANSWER_WRONG_TYPE = "ANSWER_WRONG";
    /**
     * ANSWER_WRONG, REGISTER and DEFAULT are all built as RewardAdDialog, which also receives the
     * show type and the style type.
     */
    public static final String DEFAULT_TYPE = "DEFAULT";
    public static final String REGISTER_TYPE = "REGISTER";

    /**
     * The DEFAULT2 family opens RewardDialogFragment, as DEFAULT4 does. In playRewardAd, DEFAULT2,
     * DEFAULT2_WRONG, DEFAULT4 and ANSWER_WRONG are the types that get the tip text and the native
     * reward or failure notices.
     */
    public static final String DEFAULT2_TYPE = "DEFAULT2";
    /**
     * The _WRONG types, together with ANSWER_WRONG, switch playRewardAd to the continue-answering
     * tip text and to the unlock-failed title in the failure dialog.
     */
    public static final String DEFAULT2_WRONG_TYPE = "DEFAULT2_WRONG";
    public static final String DEFAULT2_REGISTER_TYPE = "DEFAULT2_REGISTER";

    /**
     * DEFAULT3 is the only type shown as WebDialogFragment, and the only one whose fragment tag is
     * the fixed "default3" instead of the show type.
     */
    public static final String DEFAULT3_TYPE = "DEFAULT3";
    public static final String DEFAULT4_TYPE = "DEFAULT4";

    /**
     * Passes every argument unchanged to showDialogForType. msg, id, taskCode and taskId go to the
     * chosen dialog's newInstance, and taskCode and taskId also decide which messages the dismiss
     * callbacks send.
     */
    public static void showDialog(String showType, String styleType, String msg, String id,
                                  String taskCode, String taskId, Object obj, WebView webView) {
        showDialogForType(showType, styleType, msg, id, taskCode, taskId, obj, webView);
    }

    /**
     * 显示各类弹窗
     */
    public static void showDialogForType(String showType, String styleType, String msg, String id,
                                         String taskCode, String taskId, Object obj, WebView webView) {
        // A null or empty showType shows nothing. A non-empty value that matches no case also
        // falls through the switch without showing anything, because there is no default branch.
        if (TextUtils.isEmpty(showType)) return;

        // Each case chooses the dialog class. The showType string is reused as the fragment tag,
        // so two dialogs of the same type carry the same tag in the same manager.
        switch (showType) {
            case AD_GIFT_TYPE: { // 广告奖励弹窗
                // A Fragment host is checked first, so an object that is a Fragment never reaches
                // the activity branch. An obj of any other type, including null, shows nothing for
                // the four ad types.
                if (obj instanceof Fragment) {
                    AdGiftDialogFragment dialogFragment = AdGiftDialogFragment.newInstance(msg, id, taskCode, taskId);
                    // AdGiftDialogFragment takes a VideoAdDialogFragment.DismissListener. On
                    // dismiss the page gets up to four handleMessage calls in this order:
                    // continuewheel when taskId is empty or refresh otherwise, then refreshPlate
                    // only when taskCode is GUESS_IDIOM_EXTRA, then freshGameData and
                    // closeNativeOrDialog. Example: taskId "" with taskCode GUESS_IDIOM_EXTRA
                    // sends continuewheel, refreshPlate, freshGameData, closeNativeOrDialog.
                    dialogFragment.setDismissListener(new VideoAdDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            // With a null webView the dialog still closes, but nothing is sent to
                            // the page.
                            if (webView != null) {
                                if (TextUtils.isEmpty(taskId)) {
                                    // Each message is its own callJs call, so each becomes a
                                    // separate loadUrl that runs on the main thread in the order
                                    // issued.
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"continuewheel"});
                                } else {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refresh"});
                                }
                                if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refreshPlate"});
                                }
                                callJs(webView, "javascript:handleMessage()", new Object[]{"freshGameData"});
                                callJs(webView, "javascript:handleMessage()", new Object[]{"closeNativeOrDialog"});
                            }
                        }
                    });
                    // getFragmentManager returns the manager the host fragment is attached to and
                    // can be null when it is not attached. In that case the check below skips
                    // showing the dialog.
                    FragmentManager supportFragmentManager = ((Fragment) obj).getFragmentManager();
                    if (supportFragmentManager != null) {
                        dialogFragment.show(supportFragmentManager, showType);
                    }
                } else if (obj instanceof AppCompatActivity) {
                    AdGiftDialogFragment dialogFragment = AdGiftDialogFragment.newInstance(msg, id, taskCode, taskId);
                    dialogFragment.setDismissListener(new VideoAdDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (webView != null) {
                                if (TextUtils.isEmpty(taskId)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"continuewheel"});
                                } else {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refresh"});
                                }
                                if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refreshPlate"});
                                }
                                callJs(webView, "javascript:handleMessage()", new Object[]{"freshGameData"});
                                callJs(webView, "javascript:handleMessage()", new Object[]{"closeNativeOrDialog"});
                            }
                        }
                    });
                    // The activity branch reads the support manager directly without a null check
                    // and uses the same dismiss sequence as the fragment branch.
                    FragmentManager supportFragmentManager = ((AppCompatActivity) obj).getSupportFragmentManager();
                    dialogFragment.show(supportFragmentManager, showType);
                }
                break;
            }
            // Same host selection and dismiss sequence as AD_GIFT, but the dialog is
            // VideoAdDialogFragment.
            case VIDEO_AD_TYPE: { // 视频广告弹窗
                if (obj instanceof Fragment) {
                    VideoAdDialogFragment dialogFragment = VideoAdDialogFragment.newInstance(msg, id, taskCode, taskId);
                    dialogFragment.setDismissListener(new VideoAdDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (webView != null) {
                                if (TextUtils.isEmpty(taskId)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"continuewheel"});
                                } else {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refresh"});
                                }
                                if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refreshPlate"});
                                }
                                callJs(webView, "javascript:handleMessage()", new Object[]{"freshGameData"});
                                callJs(webView, "javascript:handleMessage()", new Object[]{"closeNativeOrDialog"});
                            }
                        }
                    });
                    FragmentManager supportFragmentManager = ((Fragment) obj).getFragmentManager();
                    if (supportFragmentManager != null) {
                        dialogFragment.show(supportFragmentManager, showType);
                    }
                } else if (obj instanceof AppCompatActivity) {
                    VideoAdDialogFragment dialogFragment = VideoAdDialogFragment.newInstance(msg, id, taskCode, taskId);
                    dialogFragment.setDismissListener(new VideoAdDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (webView != null) {
                                if (TextUtils.isEmpty(taskId)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"continuewheel"});
                                } else {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refresh"});
                                }
                                if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refreshPlate"});
                                }
                                callJs(webView, "javascript:handleMessage()", new Object[]{"freshGameData"});
                                callJs(webView, "javascript:handleMessage()", new Object[]{"closeNativeOrDialog"});
                            }
                        }
                    });
                    FragmentManager supportFragmentManager = ((AppCompatActivity) obj).getSupportFragmentManager();
                    dialogFragment.show(supportFragmentManager, showType);
                }
                break;
            }
            // Same flow again with RewardVideoDialog, which takes its own
            // RewardVideoDialog.DismissListener type instead of the VideoAdDialogFragment one.
            case VIDEO_AD2_TYPE: { // 视频广告弹窗2
                if (obj instanceof Fragment) {
                    RewardVideoDialog dialogFragment = RewardVideoDialog.newInstance(msg, id, taskCode, taskId);
                    dialogFragment.setDismissListener(new RewardVideoDialog.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (webView != null) {
                                if (TextUtils.isEmpty(taskId)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"continuewheel"});
                                } else {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refresh"});
                                }
                                if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refreshPlate"});
                                }
                                callJs(webView, "javascript:handleMessage()", new Object[]{"freshGameData"});
                                callJs(webView, "javascript:handleMessage()", new Object[]{"closeNativeOrDialog"});
                            }
                        }
                    });
                    FragmentManager supportFragmentManager = ((Fragment) obj).getFragmentManager();
                    if (supportFragmentManager != null) {
                        dialogFragment.show(supportFragmentManager, showType);
                    }
                } else if (obj instanceof AppCompatActivity) {
                    RewardVideoDialog dialogFragment = RewardVideoDialog.newInstance(msg, id, taskCode, taskId);
                    dialogFragment.setDismissListener(new RewardVideoDialog.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (webView != null) {
                                if (TextUtils.isEmpty(taskId)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"continuewheel"});
                                } else {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refresh"});
                                }
                                if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refreshPlate"});
                                }
                                callJs(webView, "javascript:handleMessage()", new Object[]{"freshGameData"});
                                callJs(webView, "javascript:handleMessage()", new Object[]{"closeNativeOrDialog"});
                            }
                        }
                    });
                    FragmentManager supportFragmentManager = ((AppCompatActivity) obj).getSupportFragmentManager();
                    dialogFragment.show(supportFragmentManager, showType);
                }
                break;
            }
            // ImageAdDialogFragment also accepts VideoAdDialogFragment.DismissListener, so its
            // dismiss sequence is identical to the other ad types.
            case IMAGE_AD_TYPE: { // 图文广告弹窗
                if (obj instanceof Fragment) {
                    ImageAdDialogFragment dialogFragment = ImageAdDialogFragment.newInstance(msg, id, taskCode, taskId);
                    dialogFragment.setDismissListener(new VideoAdDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (webView != null) {
                                if (TextUtils.isEmpty(taskId)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"continuewheel"});
                                } else {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refresh"});
                                }
                                if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refreshPlate"});
                                }
                                callJs(webView, "javascript:handleMessage()", new Object[]{"freshGameData"});
                                callJs(webView, "javascript:handleMessage()", new Object[]{"closeNativeOrDialog"});
                            }
                        }
                    });
                    FragmentManager supportFragmentManager = ((Fragment) obj).getFragmentManager();
                    if (supportFragmentManager != null) {
                        dialogFragment.show(supportFragmentManager, showType);
                    }
                } else if (obj instanceof AppCompatActivity) {
                    ImageAdDialogFragment dialogFragment = ImageAdDialogFragment.newInstance(msg, id, taskCode, taskId);
                    dialogFragment.setDismissListener(new VideoAdDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (webView != null) {
                                if (TextUtils.isEmpty(taskId)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"continuewheel"});
                                } else {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refresh"});
                                }
                                if ("GUESS_IDIOM_EXTRA".equals(taskCode)) {
                                    callJs(webView, "javascript:handleMessage()", new Object[]{"refreshPlate"});
                                }
                                callJs(webView, "javascript:handleMessage()", new Object[]{"freshGameData"});
                                callJs(webView, "javascript:handleMessage()", new Object[]{"closeNativeOrDialog"});
                            }
                        }
                    });
                    FragmentManager supportFragmentManager = ((AppCompatActivity) obj).getSupportFragmentManager();
                    dialogFragment.show(supportFragmentManager, showType);
                }
                break;
            }
            // These three types share one RewardAdDialog, built before the host is checked. Unlike
            // the ad types, no dismiss listener is set, so closing the dialog sends nothing to the
            // WebView.
            case ANSWER_WRONG_TYPE:
            case REGISTER_TYPE:
            case DEFAULT_TYPE: {
                RewardAdDialog dialog = RewardAdDialog.newInstance(msg, id, showType, taskCode, styleType, taskId);
                if (obj instanceof Fragment) {
                    FragmentManager supportFragmentManager = ((Fragment) obj).getFragmentManager();
                    if (supportFragmentManager != null) {
                        dialog.show(supportFragmentManager, showType);
                    }
                } else if (obj instanceof AppCompatActivity) {
                    FragmentManager supportFragmentManager = obj != null ? ((AppCompatActivity) obj).getSupportFragmentManager() : null;
                    if (supportFragmentManager != null) {
                        dialog.show(supportFragmentManager, showType);
                    }
                }
                break;
            }
            // The DEFAULT2 types use RewardDialogFragment. Like the plain types, they set no
            // dismiss listener and never use webView.
            case DEFAULT2_TYPE:
            case DEFAULT2_WRONG_TYPE:
            case DEFAULT2_REGISTER_TYPE: {
                RewardDialogFragment fragment = RewardDialogFragment.newInstance(msg, id, showType, taskCode, styleType, taskId);
                if (obj instanceof Fragment) {
                    FragmentManager supportFragmentManager = ((Fragment) obj).getFragmentManager();
                    if (supportFragmentManager != null) {
                        fragment.show(supportFragmentManager, showType);
                    }
                } else if (obj instanceof AppCompatActivity) {
                    FragmentManager supportFragmentManager = obj != null ? ((AppCompatActivity) obj).getSupportFragmentManager() : null;
                    if (supportFragmentManager != null) {
                        fragment.show(supportFragmentManager, showType);
                    }
                }
                break;
            }
            // DEFAULT3 resolves the manager in one expression: Fragment first, then
            // AppCompatActivity, otherwise null, in which case nothing is shown.
            case DEFAULT3_TYPE: {
                WebDialogFragment webDialogFragment = WebDialogFragment.newInstance(msg, id, showType, taskCode, styleType, taskId);
                FragmentManager supportFragmentManager =
                        obj instanceof Fragment ?
                        ((Fragment) obj).getFragmentManager() :
                        obj instanceof AppCompatActivity ? ((AppCompatActivity) obj).getSupportFragmentManager() : null;
                if (supportFragmentManager != null) {
                    webDialogFragment.show(supportFragmentManager, "default3");
                }
                break;
            }
            // DEFAULT4 builds the same RewardDialogFragment as DEFAULT2. A null obj leaves the
            // manager null and shows nothing.
            case DEFAULT4_TYPE: {
                RewardDialogFragment fragment = RewardDialogFragment.newInstance(msg, id, showType, taskCode, styleType, taskId);
                if (obj instanceof Fragment) {
                    FragmentManager supportFragmentManager = ((Fragment) obj).getFragmentManager();
                    if (supportFragmentManager != null) {
                        fragment.show(supportFragmentManager, showType);
                    }
                } else {
                    FragmentManager supportFragmentManager = obj != null ? ((AppCompatActivity) obj).getSupportFragmentManager() : null;
                    if (supportFragmentManager != null) {
                        fragment.show(supportFragmentManager, showType);
                    }
                }
                break;
            }
        }
    }

    /**
     * Thin wrapper over evaluateJs for the standard WebView. params is passed as the varargs array
     * itself, so each element becomes one argument for JsCallFormatter.injectArgs.
     */
    public static void callJs(WebView webView, String jsStr, Object[] params) {
        evaluateJs(webView, jsStr, params);
    }

    /**
     * Same wrapper for the X5 WebView. Java picks this overload from the static type of the
     * webView argument.
     */
    public static void callJs(com.tencent.smtt.sdk.WebView webView, String jsStr, Object[] params) {
        evaluateJs(webView, jsStr, params);
    }

    /**
     * 触发广告奖励与弹窗
     */
    public static void openAdFromJson(Object obj, WebView webView, String params) {
        // Empty params, or text that does not parse as a JSON object, ends the call before any
        // reward request is made. The parse error is only printed.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }

        // optString returns an empty string for a missing key, so absent fields reach the dialog
        // as "" rather than null.
        String id = jsonObject.optString("id");
        String showType = jsonObject.optString("showType");
        String slot = jsonObject.optString("slot");
        String taskCode = jsonObject.optString("taskCode");
        String styleType = jsonObject.optString("styleType");

        // The dialog opens only after requestRewardInfo succeeds. The returned bizMsg becomes the
        // dialog message, and slot is passed in the taskId position, so the dismiss callbacks send
        // refresh whenever slot is non-empty. A failure is ignored and nothing is shown.
        AdManager2.getInstance().requestRewardInfo(id, slot, new AdManager2.RewardInfoCallback() {
            @Override
            public void onSuccess(String bizMsg) {
                showDialog(showType, styleType, bizMsg, id, taskCode, slot, obj, webView);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 播放激励广告 (Activity 重载)
     */
    public static void playRewardAd(Activity activity, String msg, WebView webView) {
        // When AppPrefs reports the channel as blocked, no ad is played and no page callback is
        // sent.
        if (AppPrefs.isChannelBlocked()) {
            return;
        }
        if (activity == null) {
            return;
        }
        JSONObject jsonObject = null;
        // A blank msg, invalid JSON or a missing adBonusItem array each return silently, again
        // with no callback to the page.
        if (msg == null || TextUtils.isEmpty(msg.trim())) {
            return;
        }
        try {
            jsonObject = new JSONObject(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return;
        }

        // Missing callbacks read as empty strings, which evaluateJs later drops. A missing
        // rewardAmount reads as 0, which suppresses the reward-amount notice. A missing showType
        // reads as "", which matches none of the special types.
        final String watchCallback = jsonObject.optString("watchCallback");
        final String watchCallbackTwo = jsonObject.optString("watchCallbackTwo");
        final int rewardAmount = jsonObject.optInt("rewardAmount");
        final String showType = jsonObject.optString("showType");

        // adBonusItem is the ordered list of ad candidates handed to RewardVideoManager. Every
        // callback index is looked up in the infoBeanList built from it.
        JSONArray adBonusItem = jsonObject.optJSONArray("adBonusItem");
        if (adBonusItem == null) {
            return;
        }

        List<AdInfoBean> infoBeanList = new ArrayList<>();
        // Each element becomes one AdInfoBean. An element that is not a JSON object throws in
        // getJSONObject, is printed and skipped, so later beans sit one index lower than in the
        // JSON array. Numeric fields read as 0 when absent.
        for (int i = 0; i < adBonusItem.length(); i++) {
            AdInfoBean adInfoBean = new AdInfoBean();
            try {
                JSONObject item = adBonusItem.getJSONObject(i);
                adInfoBean.setShowType(item.optString("showType"));
                adInfoBean.setCodeId(item.optString("codeId"));
                adInfoBean.setAdId(item.optLong("adId"));
                adInfoBean.setSpaceId(item.optInt("spaceId"));
                adInfoBean.setComeId(item.optString("comeId"));
                adInfoBean.setTaskCode(item.optString("taskCode"));
                adInfoBean.setUuId(item.optString("uuId"));
                infoBeanList.add(adInfoBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // showType is never null here because optString returned it. Wrong-answer types get the
        // continue-answering text, and all others embed the amount, so a rewardAmount of 50 gives
        // "看完视频，立得50豆豆".
        String rewardTipText = showType.equals(ANSWER_WRONG_TYPE) || showType.equals(DEFAULT2_WRONG_TYPE)
                ? "看完视频，即可继续答题"
                : "看完视频，立得" + rewardAmount + "豆豆";

        // The tip text is passed to setSlotId only for the four types that also get native notices
        // when the ad closes. appStartTime is read once and attached to every log event of this
        // play.
        RewardVideoManager rewardVideoManager = RewardVideoManager.createInstance(activity);
        if (DEFAULT2_TYPE.equals(showType) || DEFAULT4_TYPE.equals(showType)
                || DEFAULT2_WRONG_TYPE.equals(showType) || ANSWER_WRONG_TYPE.equals(showType)) {
            rewardVideoManager.setSlotId(rewardTipText);
        }
        long appStartTime = rewardVideoManager.getInitTime();

        // The anonymous callback keeps per-play state in its own fields, so each loadAds call has
        // its own reward flag and timestamps.
        rewardVideoManager.loadAds(infoBeanList, true, new RewardVideoManager.AdCallback() {

            // Set true by onComplete, false by onSkipped, and possibly true by the 20-second rule
            // in onAdClosed. Its value at close is what the page receives.
            public boolean rewardCompleted = false;  // 是否完成奖励
            // Set in onAdShown and used by onAdClosed to measure how long the ad stayed on screen.
            public long showStartTime = 0; // 显示开始时间
            // Set in onAdRequested and sent as a string with every log event, so any event before
            // the first request reports 0.
            public long requestStartTime = 0;

            @Override
            public void onAdLoaded(Object ad) {
            }

            @Override
            public void onAdLoadFailed(String source, int index, String errorCode) {
                // Only a failure at the last index sends -1 to watchCallbackTwo, so the page hears
                // about a load failure only when the failing candidate is the last in the list.
                // Failures at earlier indexes are only logged, with their errorCode.
                AdInfoBean currentBean = infoBeanList.get(index);
                if (webView != null && index == infoBeanList.size() - 1) {
                    callJs(webView, watchCallbackTwo, new Object[]{-1});
                }
                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "request_ad_failed",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        errorCode,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }

            @Override
            public void onAdShown(String source, int index) {
                // 记录开始显示时间
                showStartTime = System.currentTimeMillis();
                // Besides logging, the show time recorded above starts the clock for the duration
                // check at close.
                AdInfoBean currentBean = infoBeanList.get(index);

                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "show_ad",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        null,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }

            @Override
            public void onAdClicked(String source, int index) {
                // Logs the click with the same bean fields and timestamps as the show event.
                AdInfoBean currentBean = infoBeanList.get(index);

                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "click_ad",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        null,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }

            @Override
            public void onAdClosed(String source, int index, boolean rewarded) {
                // Native notices apply only to DEFAULT2, DEFAULT4, DEFAULT2_WRONG and
                // ANSWER_WRONG. For other types, the page callbacks below are the only result.
                if (DEFAULT2_TYPE.equals(showType) || DEFAULT4_TYPE.equals(showType)
                        || DEFAULT2_WRONG_TYPE.equals(showType) || ANSWER_WRONG_TYPE.equals(showType)) {
                    // The amount notice uses rewardCompleted as it stood before the duration
                    // check, so it appears only when onComplete already fired and no later skip
                    // cleared the flag.
                    if (rewardAmount > 0 && rewardCompleted) {
                        RewardNotifier.showRewardAmount(
                                AppContextHolder.getInstance().getContext(),
                                rewardAmount);
                    }

                    // Fallback rule: an ad on screen for at least 20000 ms counts as completed
                    // even without onComplete. Example: shown at 1,000,000 ms and closed at
                    // 1,021,000 ms gives 21000, so the reward is granted. Closed at 1,015,000 ms
                    // gives 15000, and the failure path runs unless onComplete had already set the
                    // flag.
                    long playDuration = System.currentTimeMillis() - showStartTime;
                    if (playDuration >= 20000) {
                        rewardCompleted = true;
                    }
                    // An incomplete view is logged as failed_to_watch_video with no bean fields,
                    // then a dialog explains the failure. Wrong-answer types use the unlock-failed
                    // title; all others use the no-reward title.
                    if (!rewardCompleted) {
                        CashLogReporter.getInstance().logDetailedEvent("state",
                            "outside_ad",
                            "failed_to_watch_video",
                            source,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            requestStartTime + "",
                            appStartTime + "",
                            null,
                            null);
                        if (showType.equals(ANSWER_WRONG_TYPE) || showType.equals(DEFAULT2_WRONG_TYPE)) {
                            RewardNotifier.showDialogMessage(
                                    AppContextHolder.getInstance().getContext(),
                                    "抱歉解锁失败",
                                    "因为视频未播放完");
                        } else {
                            RewardNotifier.showDialogMessage(
                                    AppContextHolder.getInstance().getContext(),
                                    "抱歉未获得奖励",
                                    "因为视频未播放完");
                        }
                    }
                }

                // The page gets the result twice: watchCallback receives the boolean, and
                // watchCallbackTwo receives status 2 plus 1 or 0. Together with -1 on a last-index
                // load failure and 1 on completion, status 2 marks the close event.
                if (webView != null) {
                    callJs(webView, watchCallback, new Object[]{rewardCompleted});
                    int completeResult = rewardCompleted ? 1 : 0;
                    callJs(webView, watchCallbackTwo, new Object[]{2, completeResult});
                }
                // The close is logged as finish_ad under the click category, after the page
                // callbacks have been issued.
                AdInfoBean currentBean = infoBeanList.get(index);

                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "finish_ad",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        null,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }

            @Override
            public void onAllFinished() {
            }

            @Override
            public void onComplete() {
                // Completion reported by RewardVideoManager sets the flag at once and tells the
                // page with status 1. The close callback later sends the final result.
                rewardCompleted = true;
                if (webView != null) {
                    callJs(webView, watchCallbackTwo, new Object[]{1});
                }
            }

            @Override
            public void onSkipped(int index) {
                // A skip clears the flag, but onAdClosed can still set it again if the ad stayed
                // on screen for 20 seconds.
                rewardCompleted = false;
            }

            @Override
            public void onAdRequested(String source, int index) {
                // Marks the request time used by every later event of this play. A later request
                // overwrites it.
                requestStartTime = System.currentTimeMillis();
                AdInfoBean currentBean = infoBeanList.get(index);

                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "request_ad",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        null,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }
        });
    }

    /**
     * 播放激励广告 (x5.webview 重载)
     */
    public static void playRewardAd(Activity activity, String msg, com.tencent.smtt.sdk.WebView webView) {
        // X5 twin of the standard-WebView playRewardAd, with the same parsing, tip text and
        // callback rules. Results go to the X5 view through the matching callJs overload.
        if (AppPrefs.isChannelBlocked()) {
            return;
        }
        if (activity == null) {
            return;
        }
        JSONObject jsonObject = null;
        if (msg == null || TextUtils.isEmpty(msg.trim())) {
            return;
        }
        try {
            jsonObject = new JSONObject(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return;
        }

        final String watchCallback = jsonObject.optString("watchCallback");
        final String watchCallbackTwo = jsonObject.optString("watchCallbackTwo");
        final int rewardAmount = jsonObject.optInt("rewardAmount");
        final String showType = jsonObject.optString("showType");

        JSONArray adBonusItem = jsonObject.optJSONArray("adBonusItem");
        if (adBonusItem == null) {
            return;
        }
        List<AdInfoBean> infoBeanList = new ArrayList<>();
        for (int i = 0; i < adBonusItem.length(); i++) {
            AdInfoBean adInfoBean = new AdInfoBean();
            try {
                JSONObject item = adBonusItem.getJSONObject(i);
                adInfoBean.setShowType(item.optString("showType"));
                adInfoBean.setCodeId(item.optString("codeId"));
                adInfoBean.setAdId(item.optLong("adId"));
                adInfoBean.setSpaceId(item.optInt("spaceId"));
                adInfoBean.setComeId(item.optString("comeId"));
                adInfoBean.setTaskCode(item.optString("taskCode"));
                adInfoBean.setUuId(item.optString("uuId"));
                infoBeanList.add(adInfoBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Same tip-text choice as the standard overload: wrong-answer types get the
        // continue-answering text, and the rest embed rewardAmount.
        String rewardTipText = showType.equals(ANSWER_WRONG_TYPE) || showType.equals(DEFAULT2_WRONG_TYPE)
                ? "看完视频，即可继续答题"
                : "看完视频，立得" + rewardAmount + "豆豆";

        RewardVideoManager rewardVideoManager = RewardVideoManager.createInstance(activity);
        if (DEFAULT2_TYPE.equals(showType) || DEFAULT4_TYPE.equals(showType)
                || DEFAULT2_WRONG_TYPE.equals(showType) || ANSWER_WRONG_TYPE.equals(showType)) {
            rewardVideoManager.setSlotId(rewardTipText);
        }
        long appStartTime = rewardVideoManager.getInitTime();

        // The callback fields below hold the same per-play state as in the standard overload and
        // are independent for each call.
        rewardVideoManager.loadAds(infoBeanList, true, new RewardVideoManager.AdCallback() {

            public boolean rewardCompleted = false;  // 是否完成奖励
            public long showStartTime = 0; // 显示开始时间
            public long requestStartTime = 0;

            @Override
            public void onAdLoaded(Object ad) {
            }

            @Override
            public void onAdLoadFailed(String source, int index, String errorCode) {
                AdInfoBean currentBean = infoBeanList.get(index);
                // As in the standard overload, only a failure at the last index reports -1 to the
                // page.
                if (webView != null && index == infoBeanList.size() - 1) {
                    callJs(webView, watchCallbackTwo, new Object[]{-1});
                }
                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad",
                        "request_ad_failed",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        errorCode,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }

            @Override
            public void onAdShown(String source, int index) {
                // 记录开始显示时间
                showStartTime = System.currentTimeMillis();
                AdInfoBean currentBean = infoBeanList.get(index);

                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "show_ad",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        null,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }

            @Override
            public void onAdClicked(String source, int index) {
                AdInfoBean currentBean = infoBeanList.get(index);

                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "click_ad",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        null,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }

            @Override
            public void onAdClosed(String source, int index, boolean rewarded) {
                if (DEFAULT2_TYPE.equals(showType) || DEFAULT4_TYPE.equals(showType)
                        || DEFAULT2_WRONG_TYPE.equals(showType) || ANSWER_WRONG_TYPE.equals(showType)) {
                    if (rewardAmount > 0 && rewardCompleted) {
                        RewardNotifier.showRewardAmount(
                                AppContextHolder.getInstance().getContext(),
                                rewardAmount);
                    }

                    // Same 20000 ms fallback as the standard overload, checked after the amount
                    // notice has been decided.
                    long playDuration = System.currentTimeMillis() - showStartTime;
                    if (playDuration >= 20000) {
                        rewardCompleted = true;
                    }
                    // In this overload, an incomplete view shows the failure dialog but logs no
                    // failed_to_watch_video event.
                    if (!rewardCompleted) {
                        if (showType.equals(ANSWER_WRONG_TYPE) || showType.equals(DEFAULT2_WRONG_TYPE)) {
                            RewardNotifier.showDialogMessage(
                                    AppContextHolder.getInstance().getContext(),
                                    "抱歉解锁失败",
                                    "因为视频未播放完");
                        } else {
                            RewardNotifier.showDialogMessage(
                                    AppContextHolder.getInstance().getContext(),
                                    "抱歉未获得奖励",
                                    "因为视频未播放完");
                        }
                    }
                }

                // The page receives the boolean through watchCallback and status 2 with 1 or 0
                // through watchCallbackTwo, exactly as in the standard overload.
                if (webView != null) {
                    callJs(webView, watchCallback, new Object[]{rewardCompleted});
                    int completeResult = rewardCompleted ? 1 : 0;
                    callJs(webView, watchCallbackTwo, new Object[]{2, completeResult});
                }
                AdInfoBean currentBean = infoBeanList.get(index);

                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad",
                        "finish_ad",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        null,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }

            @Override
            public void onAllFinished() {
            }

            @Override
            public void onComplete() {
                // Sets the completion flag immediately and sends status 1 before the close result.
                rewardCompleted = true;
                if (webView != null) {
                    callJs(webView, watchCallbackTwo, new Object[]{1});
                }
            }

            @Override
            public void onSkipped(int index) {
                // A skip clears the flag; the close-time duration rule can still restore it.
                rewardCompleted = false;
            }

            @Override
            public void onAdRequested(String source, int index) {
                requestStartTime = System.currentTimeMillis();
                AdInfoBean currentBean = infoBeanList.get(index);

                if (currentBean != null) {
                    CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad",
                        "request_ad",
                        source,
                        currentBean.getTaskCode(),
                        currentBean.getUuId(),
                        currentBean.getSpaceId() + "",
                        currentBean.getAdId() + "",
                        currentBean.getShowType(),
                        null,
                        null,
                        requestStartTime + "",
                        appStartTime + "",
                        null,
                        null);
                }
            }
        });
    }

    /**
     * 通用 JS 执行代理 (标准 WebView)
     */
    public static void evaluateJs(final WebView webView, final String jsStr, final Object... params) {
        // loadUrl must run on the main thread, so the whole body goes through runOnMainThread.
        // Called from the main thread it runs at once; from any other thread it is posted and runs
        // later.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null or blank script is dropped, so callbacks missing from the page's JSON
                // produce no loadUrl call.
                if (jsStr == null || TextUtils.isEmpty(jsStr.trim())) {
                    return;
                }
                if (webView != null) {
                    // The text passed to loadUrl is whatever JsCallFormatter.injectArgs returns
                    // for jsStr and params.
                    webView.loadUrl(JsCallFormatter.injectArgs(jsStr, params));
                }
            }
        });
    }

    /**
     * 通用 JS 执行代理 (X5 WebView)
     */
    public static void evaluateJs(final com.tencent.smtt.sdk.WebView webView, final String jsStr, final Object... params) {
        // Identical logic for the X5 WebView, which has its own loadUrl.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (jsStr == null || TextUtils.isEmpty(jsStr.trim())) {
                    return;
                }
                if (webView != null) {
                    webView.loadUrl(JsCallFormatter.injectArgs(jsStr, params));
                }
            }
        });
    }

    /**
     * 读取解锁状态报文
     */
    public static void readUnlockInfo(AppCompatActivity activity, WebView webView, String msg) {
        // Returns without effect on a null activity, a blank msg, or text that does not parse as a
        // JSON object.
        if (activity == null) {
            return;
        }
        JSONObject jsonObject = null;
        if (msg == null || TextUtils.isEmpty(msg.trim())) {
            return;
        }
        try {
            jsonObject = new JSONObject(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }

        String unlockStateJs = jsonObject.optString("unlockStateJs");
        double unlockMoney = jsonObject.optDouble("withdrawAmount");
    }

    /**
     * Null Runnables are ignored. Comparing the current looper with the main looper decides the
     * path: on the main thread the Runnable runs inline before this method returns, and on any
     * other thread it is posted to a new main-looper Handler and runs after the caller continues.
     */
    public static void runOnMainThread(Runnable r) {
        if (r == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
