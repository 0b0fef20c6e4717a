/*
 * Parses an action string as JSON and, by its launch value, either builds an explicit intent to a
 * screen class named by string or starts the coin ad flow. A screen intent gets NEW_TASK when the
 * context is not an Activity and is started at once. The ad flow returns right away and shows its
 * page later from the load callback.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.ad.error.AppAdError;
import lib.adsdk.core.AdManager2;
import lib.adsdk.core.loader.AdListener;
import lib.adsdk.core.loader.ads.BaseAd;
import lib.adsdk.core.loader.ads.CpaAd;

/**
 * Opens what an action JSON ({"launch":..., "launchParams":{...}}) names: "launch_main_tab" opens
 * the main screen on the tab of launchParams.code; "launch_vc_webView" opens the web screen with
 * launchParams.htmlUrl and its settings; "launch_vc_ad_tosdk_download" loads the to-sdk's app ads
 * for the ad id launchParams.code and shows them as the coin download page (coinFirst coins at its
 * top, coinSecond for each activation), or opens nothing when none load. Other launch values open
 * nothing.
 */
public class UrlRouter {
    /**
     * Target screens are named by class string, so a renamed or moved activity still compiles but
     * cannot be started.
     */
    private static final String TAG = "UrlRouter";
    private static final String LAUNCH_MAIN_TAB = "launch_main_tab";
    public static final String LAUNCH_WEB_VIEW = "launch_vc_webView";
    private static final String LAUNCH_TOSDK_DOWNLOAD = "launch_vc_ad_tosdk_download";
    private static final String MAIN_ACTIVITY = "com.gardetor.bearsports.MainActivity";
    private static final String WEB_ACTIVITY = "com.gardetor.bearsports.webview.ContentWebViewActivity";

    /** Returns whether a screen was started (for the coin download page: whether its ads are loading). */
    public static boolean launch(Context context, String action) {
        // A null context, or a null or empty action, returns false before any parsing.
        if (context == null || TextUtils.isEmpty(action)) {
            return false;
        }
        JSONObject json;
        try {
            // Any parse failure, such as a JSON array or a plain URL, is logged and returns false.
            json = new JSONObject(action);
        } catch (Exception e) {
            Log.w(TAG, "not an action: " + action);
            return false;
        }
        // A missing launch value matches none of the cases below and ends in the last else branch,
        // which returns false.
        String launch = json.optString("launch");
        JSONObject params = json.optJSONObject("launchParams");
        // A missing or non-object launchParams becomes an empty object, so each opt call below
        // falls back to its default.
        if (params == null) {
            params = new JSONObject();
        }
        Intent intent;
        if (LAUNCH_MAIN_TAB.equals(launch)) {
            intent = new Intent().setClassName(context, MAIN_ACTIVITY);
            // The whole action string goes to the main screen, not only the code, so that screen
            // reads launchParams itself.
            intent.putExtra("extra_jump_string", action);
            // CLEAR_TOP together with SINGLE_TOP reuses a running main screen and removes the
            // screens above it; the intent then goes to its onNewIntent instead of a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (LAUNCH_WEB_VIEW.equals(launch)) {
            intent = new Intent().setClassName(context, WEB_ACTIVITY);
            intent.putExtra("key_url", params.optString("htmlUrl"));
            intent.putExtra("key_title", params.optString("title"));
            // Each opt call supplies the screen's default when a key is absent, for example
            // withHead true and usePost false. The calls with a null default leave those extras
            // null.
            intent.putExtra("key_with_head", params.optBoolean("withHead", true));
            intent.putExtra("key_show_toolbar", params.optBoolean("showToolbar", false));
            intent.putExtra("key_use_post", params.optBoolean("usePost", false));
            intent.putExtra("key_post_data", params.optString("postData", null));
            intent.putExtra("key_can_block_network_img", params.optBoolean("canBlockNetworkImg", true));
            intent.putExtra("key_reload_when_login", params.optBoolean("reloadWhenLogin", true));
            intent.putExtra("key_back_launchparams", params.optString("backLaunchParams", null));
            intent.putExtra("key_takeover_backpress", params.optBoolean("takeOverBackPressed", false));
            intent.putExtra("key_callback_when_resume_and_pause", params.optBoolean("callbackWhenResumeAndPause", false));
            intent.putExtra("key_show_title", params.optBoolean("showTitle", true));
            intent.putExtra("key_inject_css", params.optBoolean("injectCss", false));
            intent.putExtra("key_from", params.optString("from", null));
            intent.putExtra("key_inject_js", params.optString("injectJsContent", null));
            intent.putExtra("key_immerse_mode", params.optBoolean("isTitleBarImmerse", true));
            intent.putExtra("key_is_my_icon_white", params.optBoolean("isMyIconWhite", false));
            // The extra is set only when registerMessage is an array; optString turns each element
            // into a string.
            JSONArray messages = params.optJSONArray("registerMessage");
            if (messages != null) {
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < messages.length(); i++) {
                    names.add(messages.optString(i));
                }
                intent.putStringArrayListExtra("key_register_message", names);
            }
        } else if (LAUNCH_TOSDK_DOWNLOAD.equals(launch) && context instanceof Activity) {
            // This case needs an Activity context; from any other context this launch falls to the
            // last else branch and returns false.
            showCpaAd((Activity) context, params);
            // True here only means the load has started; the page never shows if loading fails.
            return true;
        } else {
            Log.w(TAG, "no screen for launch " + launch);
            return false;
        }
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static void showCpaAd(final Activity activity, JSONObject params) {
        // coinFirst and coinSecond become 0 when they are absent or not numeric.
        final String adId = params.optString("code");
        final BaseAd.AdSlot2 slot = new BaseAd.AdSlot2(params.optInt("coinFirst"), params.optInt("coinSecond"));
        // The loaded ad is shown through CpaAd.show with the coin slot built above. A failure is
        // only logged, so nothing opens.
        AdManager2.getInstance().loadAd(activity, adId, 1, new AdListener<BaseAd>() {
            @Override
            public void onAdLoaded(BaseAd ad) {
                ((CpaAd) ad).show(activity, 0, slot, true);
            }

            @Override
            public void onAdFailed(AppAdError error) {
                Log.w(TAG, "no ads for " + adId + ": " + error.msg);
            }
        });
    }
}
