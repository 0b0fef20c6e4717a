/*
 * Exposes the app to a page's JavaScript, keeping the work each web view type shares in one place.
 * Each @JavascriptInterface method arrives on the web view's bridge thread and parses its input
 * there. Anything touching views or the host is posted to mainHandler, mostly through onHost,
 * which reads container only when the posted task runs. Answers go back to the page through
 * callbackResult, which builds a javascript: call and hands it to the subclass's runJs. Subclasses
 * supply script running, page-info delivery and the two ad flows; the setters must be called
 * before the page uses the bridge.
 */
package com.gardetor.bearsports.webview.appinterface;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.valrevik.base.widget.SwipeRefreshWebLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.manager.AccountManager;
import ad.comment.CommentAdDialog;
import account.manager.AccountNetController;
import app.core.host.WebHostCallbacks;
import app.splash.WeChatAuth;
import app.ui.dialog2.RewardAdDialog;
import app.ui.dialog2.RewardDialogFragment;
import app.webview.MenuItemFactory;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;
import common.net.BaseCache;
import lib.app.core.event.NewGuideEvent;

/**
 * The "Platform" bridge: what a page asks the app for, the same for both web view kinds.
 * Methods marked @JavascriptInterface are the page's; they run on the bridge thread and hand
 * anything that touches views to the main thread.
 */
public abstract class BaseWebAppInterface {

    /** Sent to the host's callback handler when the page has finished a pull to refresh. */
    public static final int MSG_REFRESH_COMPLETE = -1;

    /** The local broadcast that web dialogs and overlays close on. */
    public static final String ACTION_DISMISS_DIALOG = "action.fragment.dimiss";

    /**
     * Several paths depend on its type: close finishes it only when it is the host itself, the ad
     * calls need an Activity, and the subclasses check it for WebEventListener.
     */
    protected final Context context;
    /**
     * Every task posted here is dropped by destory through removeCallbacksAndMessages(null), so
     * page calls queued before teardown never reach the host.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Optional; refreshComplete sends MSG_REFRESH_COMPLETE to it only when it is set.
     */
    protected Handler callBackHandler;
    /**
     * Read inside each posted task rather than captured when the page calls, so a task that runs
     * after destory finds null and does nothing.
     */
    protected WebHostCallbacks container;
    /**
     * Optional; refreshComplete ends its refresh only when it is set.
     */
    private SwipeRefreshWebLayout<?> pullToRefreshWebView;

    /** JS to call with the result of a WeChat login. */
    public String callbackJs;
    /** JS to call with the result of a WeChat share. */
    public String shareCallbackJs;
    /** A share that the page rewards. */
    public boolean hasReward;

    /**
     * Volatile because the page writes these flags on the bridge thread while the host reads them
     * on the main thread when back or close is pressed; both start false.
     */
    private volatile boolean interceptBackPress;
    private volatile boolean interceptClose;

    /**
     * The context is kept for the object's whole life; destory does not clear it.
     */
    protected BaseWebAppInterface(Context context) {
        this.context = context;
    }

    public void setCallBackHandler(Handler handler) {
        this.callBackHandler = handler;
    }

    public void setContainer(WebHostCallbacks container) {
        this.container = container;
    }

    public void setPullToRefreshWebView(SwipeRefreshWebLayout<?> pullToRefreshWebView) {
        this.pullToRefreshWebView = pullToRefreshWebView;
    }

    public boolean isInterceptBackPress() {
        return interceptBackPress;
    }

    public boolean isInterceptClose() {
        return interceptClose;
    }

    /**
     * Empties the main-thread queue first, so tasks the page has already posted cannot run against
     * a host that is gone; the subclasses then drop their web view as well.
     */
    public void destory() {
        mainHandler.removeCallbacksAndMessages(null);
        container = null;
        callBackHandler = null;
        pullToRefreshWebView = null;
    }

    /**
     * Calls the page's callback with 1 (done) or 0 (failed), e.g. "javascript:onAuth()" becomes
     * "javascript:onAuth(1)".
     */
    public void callbackResult(final String js, boolean success) {
        // When the page named no callback, there is nothing to answer.
        if (TextUtils.isEmpty(js)) {
            return;
        }
        // Adds the scheme only when it is missing, so "onAuth()" and "javascript:onAuth()" end up
        // as the same call.
        String call = js.startsWith("javascript:") ? js : "javascript:" + js;
        // A bare name such as "onAuth" becomes "javascript:onAuth()" before the 1 or 0 goes in; a
        // name already holding "()" anywhere is left as it is.
        if (!call.contains("()")) {
            call = call + "()";
        }
        // The result is sent as the number 1 or 0, never as true or false, and runJs posts the
        // call to the main thread, so this may be called from any thread.
        runJs(JsCallFormatter.injectArg(call, success ? 1 : 0));
    }

    /** Runs javascript on the page, on the main thread. */
    protected abstract void runJs(String js);

    /** Page info from the page, with the page's web view. */
    protected abstract void onPageLoaded(WebHostCallbacks host, int type, String shareUrl, String shareDesc,
                                         String shareTitle, String shareContent, String shareImage);

    /**
     * Runs call on the main thread with the host as it is at that moment. A null container,
     * whether never set or cleared by destory, turns the call into a no-op, and the page gets no
     * error back.
     */
    private void onHost(final HostCall call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebHostCallbacks host = container;
                if (host != null) {
                    call.run(host);
                }
            }
        });
    }

    /**
     * Lets each page call say only what it does with the host, while onHost owns the thread switch
     * and the null check.
     */
    private interface HostCall {
        void run(WebHostCallbacks host);
    }

    // ---------------------------------------------------------------- the page's calls

    /** The "phead" header of the app's requests, as JSON text. */
    @JavascriptInterface
    public String getPheadJsonString() {
        // Answers synchronously on the bridge thread, so the page gets the text as the call's
        // return value.
        return BaseCache.getPhead().toString();
    }

    /** The page wants the messages posted under name, as javascript:handleMessage('name', obj). */
    @JavascriptInterface
    public void registerMessage(final String name) {
        // A null, empty or whitespace-only name is ignored, so no page registers under a blank
        // key.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return;
        }
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                host.addRegisterMessage(name);
            }
        });
    }

    /** Posts data under name to every page that registered name. */
    @JavascriptInterface
    public void postMessage(String name, String data) {
        // The name becomes the message's int what, and a name that yields 0 is dropped, so 0 never
        // acts as a message type. data is passed as obj without being parsed, and ResourceManager
        // does the delivery.
        int type = JsCallFormatter.stringHash(name);
        if (type == 0) {
            return;
        }
        Message message = Message.obtain();
        message.what = type;
        message.obj = data;
        ResourceManager.getInstance().dispatchMessage(type, message);
    }

    /**
     * Adds title-bar menus: one JSON object or an array of them, each {type 1 image / 2 text,
     * src, badge, tintable, textColor, action or javascript}.
     */
    @JavascriptInterface
    public void addMenu(String json) {
        final JSONArray items;
        try {
            // A null json is treated as empty text, which fails to parse below.
            String text = json == null ? "" : json.trim();
            // Text starting with "[" is read as an array. Anything else must be one object and is
            // wrapped in a one-item array, so both forms go through the same loop: for example,
            // {"type":2} becomes [{"type":2}].
            items = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
        } catch (JSONException e) {
            // Malformed JSON is dropped, and the page is not told.
            return;
        }
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // Entries that are not objects, and types other than 1 and 2, are skipped. For
                    // example, [{"type":1},{"type":3},"x"] adds only the first entry; the rest are
                    // added in array order.
                    int type = item == null ? 0 : item.optInt("type");
                    if (type != 1 && type != 2) {
                        continue;
                    }
                    View menu = MenuItemFactory.createMenuItem(context, item);
                    // The factory may return null for an item; that item is skipped and the loop
                    // goes on.
                    if (menu != null) {
                        host.addActionBarMenu(menu);
                    }
                }
                // Refreshes once after the whole batch, even when every item was skipped.
                host.refreshActionBar();
            }
        });
    }

    /** Page and share info: {type, shareUrl, shareDesc, shareTitle, shareContent, shareImage}. */
    @JavascriptInterface
    public void setPageInfo(String json) {
        final JSONObject info;
        try {
            // A null or malformed json is dropped without telling the page.
            info = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                // optInt and optString give 0 and empty text for missing keys, so a partial object
                // still reaches onPageLoaded.
                onPageLoaded(host, info.optInt("type"), info.optString("shareUrl"), info.optString("shareDesc"),
                        info.optString("shareTitle"), info.optString("shareContent"), info.optString("shareImage"));
            }
        });
    }

    /**
     * This and the one-line page calls below all go through onHost, so they run on the main thread
     * and do nothing once the host is gone.
     */
    @JavascriptInterface
    public void showLoading() {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                host.showLoading();
            }
        });
    }

    @JavascriptInterface
    public void hideLoading() {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                host.hideLoading();
            }
        });
    }

    @JavascriptInterface
    public void reload() {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                host.reloadPage();
            }
        });
    }

    @JavascriptInterface
    public void refreshActionBar() {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                host.refreshActionBar();
            }
        });
    }

    @JavascriptInterface
    public void showMenuContainer() {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                host.showMenuContainer();
            }
        });
    }

    /** The page has reloaded its data after a pull to refresh. */
    @JavascriptInterface
    public void refreshComplete() {
        // Unlike onHost, this runs even with no container. The three steps are each optional,
        // checked on their own when the task runs, and happen in this order: end the refresh, tell
        // the handler, then tell the host.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pullToRefreshWebView != null) {
                    pullToRefreshWebView.finishRefresh();
                }
                if (callBackHandler != null) {
                    callBackHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                }
                if (container != null) {
                    container.onRefresh();
                }
            }
        });
    }

    /** While true, back calls the page's onBackPressed() instead of leaving. */
    @JavascriptInterface
    public void setInterceptBackPress(boolean intercept) {
        // Written straight from the bridge thread with no post; volatile makes the new value
        // visible to the main thread.
        this.interceptBackPress = intercept;
    }

    /** While true, close calls the page's onClose() instead of closing. */
    @JavascriptInterface
    public void setInterceptClose(boolean intercept) {
        this.interceptClose = intercept;
    }

    /** Closes the page: the screen if the host is the activity, else the host's page. */
    @JavascriptInterface
    public void close() {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                // Compares identity: only when the activity itself is the host is it finished. Any
                // other host closes just its own page.
                if (host == context && context instanceof Activity) {
                    ((Activity) context).finish();
                } else {
                    host.closePage();
                }
            }
        });
    }

    /**
     * Starts a WeChat login. Its result comes back as callback(1) or callback(0): at once when
     * WeChat cannot be asked, else when WeChat answers (the host watches sdhWxAuthSuccess/Fail).
     */
    @JavascriptInterface
    public void wechatLogin(String callback) {
        // Kept in a field rather than in the posted task because WeChat's answer comes later. A
        // newer call overwrites it.
        callbackJs = callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // false means the request never left, so the page gets 0 at once. On true nothing
                // is answered here, and the result waits for WeChat.
                if (!new WeChatAuth().sendAuthRequest()) {
                    callbackResult(callbackJs, false);
                }
            }
        });
    }

    /**
     * Asks the server to text a login code to the phone; callback(1) once it is sent, else
     * callback(0).
     */
    @JavascriptInterface
    public void sendVerificationCode(String phone, final String callback) {
        try {
            // Success needs "result" to be an object whose "status" is 1. A missing result, any
            // other status, or the error path all give callback(0).
            AccountNetController.getInstance().sendVerificationCode(phone, 1,
                    response -> callbackResult(callback, response.optJSONObject("result") != null
                            && response.optJSONObject("result").optInt("status") == 1),
                    error -> callbackResult(callback, false));
        } catch (Exception e) {
            // A failure thrown while starting the request is also answered with 0, so the page is
            // not left waiting.
            callbackResult(callback, false);
        }
    }

    /**
     * Logs in with the phone and its code; the hosts hear of it through the account's messages,
     * the page as callback(1) when logged in, else callback(0).
     */
    @JavascriptInterface
    public void loginWithCode(String phone, String code, final String callback) {
        // The main-thread handler is registered before the login starts, so no answer is missed.
        // Message 11000 is passed over and the handler keeps waiting; the first other message
        // removes it and answers the page, with 1 only for 11001.
        AccountManager.getInstance().addHandler(1, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 11000) {
                    AccountManager.getInstance().removeHandler(this);
                    callbackResult(callback, msg.what == 11001);
                }
            }
        });
        AccountManager.getInstance().loginWithCode(phone, code);
    }

    /** Asks the main screen to check whether the new-user guide is due. */
    @JavascriptInterface
    public void showNewGuide() {
        // Fires and returns at once; the page gets no result from it.
        EventBus.getDefault().post(new NewGuideEvent());
    }

    /**
     * Shares a web page to WeChat: {url, title, desc, scene (1 moments, else a chat), callback,
     * hasReward}. The result comes back as callback(1) or callback(0).
     */
    @JavascriptInterface
    public void wechatShare(String json) {
        final JSONObject share;
        try {
            share = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        // Kept in public fields because the share's result comes later rather than from this call.
        // A second share before then overwrites both.
        shareCallbackJs = share.optString("callback");
        hasReward = share.optBoolean("hasReward");
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = share.optString("url");
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = share.optString("title");
        message.description = share.optString("desc");
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current millisecond count gives each request its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only scene 1 picks the timeline. 0, a missing key or any other value shares to a chat.
        req.scene = share.optInt("scene") == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The request is built on the bridge thread but only sent on the main thread. A refused
        // send answers the page with 0 at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!new WeChatAuth().api.sendReq(req)) {
                    callbackResult(shareCallbackJs, false);
                }
            }
        });
    }

    /** Closes the web dialogs and overlays that are open ("action.fragment.dimiss"). */
    @JavascriptInterface
    public void dismissDialog() {
        // Sent through LocalBroadcastManager, so only receivers registered inside this app's
        // process see it. The call returns without waiting for them.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DISMISS_DIALOG));
    }

    /**
     * The JSON is handed to the host unparsed, on the main thread; applyBarConfig below does the
     * same.
     */
    @JavascriptInterface
    public void applyAdConfig(final String json) {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                host.applyAdConfig(json);
            }
        });
    }

    @JavascriptInterface
    public void applyBarConfig(final String json) {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                host.applyBarConfig(json);
            }
        });
    }

    /**
     * Plays a reward video: {watchCallback, watchCallbackTwo, rewardAmount, showType, adBonusItem}.
     */
    @JavascriptInterface
    public void playRewardAd(final String json) {
        // Reward videos need an Activity. With any other context the call is dropped, and the page
        // is not told.
        if (!(context instanceof Activity)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Calls the abstract overload, which each subclass points at its own web view.
                playRewardAd((Activity) context, json);
            }
        });
    }

    /** Shows the ad slot of a space in the lower half of the screen: {"spaceId": N}. */
    @JavascriptInterface
    public void showCommentAd(final String json) {
        if (!(context instanceof Activity)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is shown first and only then given the JSON.
                CommentAdDialog dialog = new CommentAdDialog(context);
                dialog.show();
                dialog.handleAdJson(json);
            }
        });
    }

    /** Opens the reward dialog the server's reward names: {id, showType, slot, taskCode, styleType}. */
    @JavascriptInterface
    public void openAdDialog(final String json) {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                // Unlike playRewardAd, this needs no Activity, only a live host.
                openAdDialog(host, json);
            }
        });
    }

    /** The double reward: the reward dialog that holds the page plays its reward's multiples videos. */
    @JavascriptInterface
    public void playMultipleAds() {
        onHost(new HostCall() {
            @Override
            public void run(WebHostCallbacks host) {
                // Only a host that is one of the two reward dialog types plays the videos; on any
                // other host the call does nothing.
                if (host instanceof RewardAdDialog) {
                    ((RewardAdDialog) host).loadMultipleAds();
                } else if (host instanceof RewardDialogFragment) {
                    ((RewardDialogFragment) host).loadMultipleAds();
                }
            }
        });
    }

    /**
     * Called on the main thread, with the context cast to Activity.
     */
    protected abstract void playRewardAd(Activity activity, String json);

    /**
     * Called on the main thread, with a host that is not null.
     */
    protected abstract void openAdDialog(WebHostCallbacks host, String json);

    /**
     * Downloads url into the app's download folder under fileName, with title (or the file name)
     * on the notification.
     *
     * @return the download's id, -1 when it cannot start
     */
    @JavascriptInterface
    public long downloadFile(String fileName, String url, String title) {
        // Both the address and the file name are required; -1 tells the page that nothing was
        // queued.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return -1;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return -1;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            // Without a title, the notification shows fileName with every "/" removed, so
            // "docs/a.pdf" shows as "docsa.pdf".
            request.setTitle(TextUtils.isEmpty(title) ? fileName.replace("/", "") : title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The id is what the page can later use to identify this download.
            return manager.enqueue(request);
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Addresses or destinations that DownloadManager rejects give -1, instead of reaching
            // the page as an exception.
            return -1;
        }
    }
}
