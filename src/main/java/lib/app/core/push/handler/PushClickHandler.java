/*
 * Static entry point that gives the jump URL to UrlRouter first and, only if the router does not
 * handle it, parses the URL as an intent URI.
 */
package lib.app.core.push.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.gardetor.bearsports.push.data.MessageInfo;

import app.router.UrlRouter;

/**
 * Opens what a push message points at: an action JSON goes through UrlRouter, anything else is an
 * intent URI (a web address opens as a view intent).
 */
public class PushClickHandler {
    public static void handleClick(Activity activity, MessageInfo message) {
        String jumpUrl = message != null ? message.getJumpUrl() : null;
        // Returns early for a null message, an empty URL, or when UrlRouter reports that it
        // handled the URL.
        if (TextUtils.isEmpty(jumpUrl) || UrlRouter.launch(activity, jumpUrl)) {
            return;
        }
        try {
            activity.startActivity(Intent.parseUri(jumpUrl, 0));
        } catch (Exception e) {
            Log.w("PushClickHandler", "cannot open " + jumpUrl, e);
        }
    }
}
