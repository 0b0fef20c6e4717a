/*
 * Sends Umeng custom events through MobclickAgent.onEvent, using keys from EventKeys. reportShare
 * builds a parameter map with the current user's mobile number, the title and a media name. It
 * then sends the total share-success event and, for four media, a second per-channel event with
 * the same map. The other methods each send one event with at most a one-entry map, and
 * reportEventWithIntPosition converts its int and passes it to reportEventWithPosition. All
 * methods are static and keep no state.
 */
package app.analytics;

import android.content.Context;

import account.manager.AccountManager;
import com.gardetor.bearsports.account.bean.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * Umeng special event reporter
 *
 */
public class StatsReporter {

    /**
     * umeng share event
     */
    public static void reportShare(Context context, SHARE_MEDIA media, String title) {
        // A null context or media sends nothing. A null title is still put into the map, since
        // HashMap accepts null values.
        if (context == null || media == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String shareID = null;
        String mediaName = null;
        // The username parameter is added only when AccountManager returns a user, and its value
        // is that user's getMobNum.
        UserInfo currentUser = AccountManager.getInstance().getUserInfo();
        if (currentUser != null) {
            params.put(EventKeys.ParamKeys.UserParamKeys.usernameKey, currentUser.getMobNum());
        }
        params.put(EventKeys.ParamKeys.UserParamKeys.titleKey, title);

        // The mapping is WEIXIN_CIRCLE→1, WEIXIN→2, QZONE→4 and QQ→5. Any other media leaves
        // shareID null and is named by its enum name.
        switch (media) {
            case WEIXIN_CIRCLE:
                shareID = EventKeys.EventNames.ShareEvents.shareSuccess1;
                mediaName = "微信朋友圈";
                break;
            case WEIXIN:
                shareID = EventKeys.EventNames.ShareEvents.shareSuccess2;
                mediaName = "微信";
                break;
            case QZONE:
                shareID = EventKeys.EventNames.ShareEvents.shareSuccess4;
                mediaName = "QZONE";
                break;
            case QQ:
                shareID = EventKeys.EventNames.ShareEvents.shareSuccess5;
                mediaName = "QQ";
                break;
            default:
                mediaName = media.name();
                break;
        }

        params.put(EventKeys.ParamKeys.UserParamKeys.mediaKey, mediaName);
        MobclickAgent.onEvent(context, EventKeys.EventNames.ShareEvents.shareSuccess, params);
        // Media outside the four cases have no per-channel event.
        if (shareID != null) {
            MobclickAgent.onEvent(context, shareID, params);
        }
    }

    /**
     * report location failure
     */
    public static void reportLocationFailure(Context context, String errorKey, String errorValue) {
        // errorKey becomes the parameter name. For example, errorKey "code" with errorValue "12"
        // sends {code=12} under "location_failed".
        HashMap<String, String> params = new HashMap<>();
        params.put(errorKey, errorValue);
        MobclickAgent.onEvent(context, EventKeys.EventNames.ErrorEvents.locationFailed, params);
    }

    /**
     * report simple event
     */
    public static void reportEvent(Context context, String eventID) {
        if (context == null) {
            return;
        }
        MobclickAgent.onEvent(context, eventID);
    }

    /**
     * report event with position
     */
    public static void reportEventWithPosition(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The parameter name is always "position" and key is the event id. For example, key "ad"
        // with value "3" sends event "ad" with {position=3}.
        params.put("position", value);
        MobclickAgent.onEvent(context, key, params);
    }

    /**
     * report event with int position
     */
    public static void reportEventWithIntPosition(Context context, String key, int value) {
        // String.valueOf turns 7 into "7", which then follows reportEventWithPosition, including
        // its null-context check.
        reportEventWithPosition(context, key, String.valueOf(value));
    }

}
