/*
 * Shows a full-screen dialog whose body is a web page about a reward, pushes reward JSON messages
 * into that page and places ads around it. onCreate turns the arguments into page query parameters
 * and a parsed reward. onCreateView then builds the message handler, the WebView with its bridge
 * and the ad loader, posts the first reward message and loads the page, whose onPageFinished sends
 * that message again. Native, feed, banner and video loaders share the id fields used in their log
 * events. A completed video, and on the full-screen and multi-ad paths a skipped one, is reported
 * to AdManager2 and sent to the page.
 */
package app.ui.dialog2;

import org.greenrobot.eventbus.EventBus;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.gardetor.bearsports.account.bean.UserInfo;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdPointSlot;
import com.gardetor.bearsports.ad.chuanshanjia.bean.RewardBean;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuixin.cywz.R;

import ads.banner.AdDownloadHelper;
import ads.banner.AdManager2;
import ads.banner.BannerAdManager;
import ads.banner.RewardVideoManager;
import ads.sdk.TTAdManagerHolder;
import account.manager.AccountManager;
import app.analytics.CashLogReporter;
import app.config.EnvConfig;
import app.holder.DialogDismissEvent;
import app.holder.DialogShowEvent;
import app.core.host.WebHostCallbacks;
import app.webview.util.ResourceManager;
import app.util.AppPrefs;
import app.util.MessageToaster;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.webview.ChooserChromeClient;
import app.webview.util.JsCallFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the WebView host for the bridge, as the chooser listener and as a click listener. Its
 * lifecycle methods set up and tear down the page, the handler registrations and the banner
 * manager.
 */
public class RewardAdDialog extends DialogFragment implements WebHostCallbacks, ChooserChromeClient.ChooserListener, View.OnClickListener {
    /**
     * Built per instance from the stored bonus-pop URL. onCreate appends the show type, task code
     * and style type to it, so it is final by the time loadWebPage runs, and it is also the base
     * passed to the URL-intent helper.
     */
    public String pageUrl = AppPrefs.getBonusPopUrl();
    /**
     * Argument-bundle keys: the newInstance overloads write them and onCreate reads them back, and
     * a key a caller leaves out reads back as null.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_AD_UU_ID = "ad_uu_id";
    public static final String KEY_STYLE_TYPE = "styletType";
    public static final String KEY_SLOT = "slot";
    public static final String KEY_TASK_CODE = "task_code";
    public static final String KEY_DIALOG_SHOW_TYPE = "dialog_show_type";
    /**
     * Compared with a multiples entry's show type in fetchRewardInfo to pick the reward-video or
     * full-screen loader; any other value gets only a request log.
     */
    public static final String REWARD_VIDEO_TYPE = "REWARD_VIDEO";
    public static final String FULL_SCREEN_VIDEO_TYPE = "FULL_SCREEN_VIDEO";
    /**
     * Channel name put in the log events sent from this class's own SDK callbacks; the
     * RewardVideoManager path logs the channel that the manager reports instead.
     */
    public static final String CHANNEL_CHUANSHANJIA = "chuanshanjia";
    /**
     * Ad loader from the shared SDK holder, created in initAdNative; every direct load call here
     * goes through it, so it must exist before any request method runs.
     */
    public TTAdNative adNative;
    public FrameLayout adContainer;
    /**
     * Bridge exposed to the page as Platform; it holds the handler, the WebView and this dialog,
     * and it supplies the phead header in loadWebPage.
     */
    public WebAppInterface appInterface;
    public WebView webView;
    /**
     * Created in initRewardData only when the reward lists may-like entries; onResume and
     * onDestroy forward to it only when it is present.
     */
    public BannerAdManager adManager;
    public TTNativeExpressAd expressAd;
    /**
     * Set when a native or feed load returns or the banner manager reports a show; the next
     * onResume clears it and refreshes the banner manager once.
     */
    public boolean needsRefresh;
    /**
     * True from a native or feed request until the first onAdShow after it, so only that first
     * show is logged for each request.
     */
    public boolean adLoading;
    /**
     * Message types the page asked to observe, created lazily by addRegisterMessage. Duplicates
     * are kept, so a type added twice is forwarded to the page twice for each message.
     */
    public ArrayList<String> messageTypes = null;
    /**
     * Set when a bound native or feed ad is clicked and the SDK passes a non-null ad.
     */
    public boolean loaded;
    /**
     * Screen width minus 60 dp, set in onActivityCreated; on a 1080 px wide screen where 60 dp
     * comes to 180 px it is 900.
     */
    public int screenWidth;
    /**
     * Main-looper handler from initHandler; it is registered with ResourceManager once for each
     * observed type and unregistered in onDestroy.
     */
    public Handler handler;
    public String dialogShowType;
    /**
     * Raw reward JSON from the arguments, parsed into rewardBean in onCreate only when it is
     * non-empty, so rewardBean stays null for a null or empty string.
     */
    public String rewardDataJson;
    public RewardBean rewardBean;
    /**
     * nativeShowType, codeId, spaceId and adId describe the native or feed ad and go into its log
     * events; fetchRewardInfo fills them from the first may-like entry.
     */
    public String nativeShowType;
    public String codeId;
    /**
     * Loaded ads are kept here and in fullScreenVideoAd; nothing in this class shows them.
     */
    public TTRewardVideoAd rewardVideoAd;
    public TTFullScreenVideoAd fullScreenVideoAd;
    public String adUuId;
    /**
     * Starts as the argument value, which goes into pageUrl, and is then replaced by the bean's
     * task code in initRewardData and fetchRewardInfo before the later logs and reports use it.
     */
    public String taskCode;
    public String description;
    /**
     * videoShowType, videoSpaceId and videoAdId describe the current video ad for its logs; in
     * loadMultipleAds they switch to each entry as that entry is requested.
     */
    public String videoShowType;
    public int videoSpaceId;
    public long videoAdId;
    /**
     * Copied from the video entry's show type; reportAdPoint passes it to AdDownloadHelper.
     */
    public String showType;
    public View rootView;
    public View contentView;
    /**
     * Page name used for the click_more_like event, made of "reward_page_" and the show type; a
     * missing show type gives "reward_page_null".
     */
    public String rewardPage;
    /**
     * window and windowParams are captured in onStart and used by onDestroy to clear the dim; both
     * stay null if onStart never ran, which onDestroy checks.
     */
    public Window window;
    /**
     * A null or empty slot makes needSendMessage 1 in every message to the page, otherwise 0; the
     * slot also goes to AdManager2 requests and completion reports.
     */
    public String slot;
    public String videoCodeId;
    public long adId;
    public int spaceId;
    /**
     * Last reward message built for the page. It is assigned before messageSent becomes true in
     * both places that set the flag, so the call from onPageFinished never finds it unset.
     */
    public JSONObject rewardJson;
    /**
     * True once a reward message has been built; onPageFinished then sends it again, which covers
     * a message posted before the page had loaded.
     */
    public boolean messageSent;
    public boolean pageReady;
    public WindowManager.LayoutParams windowParams;
    public String styleType;

    /**
     * Of the host and chooser callbacks, only closePage and addRegisterMessage act; submit,
     * cancel, file, refresh, reload and menu requests are accepted and ignored.
     */
    @Override
    public void onSubmit() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onOpenFile(ValueCallback<Uri> uploadFile, String acceptType) {
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> uploadFiles) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void reloadPage() {
    }

    /**
     * Back presses and outside touches are blocked in onStart, so this and the internal dismiss
     * calls are the ways the dialog closes; it goes through dismiss, which tolerates saved state.
     */
    @Override
    public void closePage() {
        dismiss();
    }

    @Override
    public void addActionBarMenu(View menu) {
    }

    /**
     * 添加观察的type。如果想某个type值被HTML监听到，你需要将type值添加到观察者列表中。
     *
     * @param msgType 接收的消息类型
     */
    @Override
    public void addRegisterMessage(String msgType) {
        // Null, empty or whitespace-only types are ignored, and so is any call before initHandler
        // has run, because there would be no handler to register.
        if (msgType == null || TextUtils.isEmpty(msgType.trim()) || handler == null) {
            return;
        }

        // Created on first use, so handleMessage and initHandler must both check the list for
        // null.
        if (messageTypes == null) {
            messageTypes = new ArrayList<String>();
        }

        // The type is remembered for matching and registered under its hash, and handleMessage
        // later compares msg.what against this same hash.
        messageTypes.add(msgType);
        ResourceManager.getInstance().register(JsCallFormatter.stringHash(msgType), handler);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * With this form the task code, style type and slot are absent. onCreate reads them as null,
     * pageUrl gains "&taskCode=null&styleType=null", and the missing slot makes needSendMessage 1.
     */
    static public RewardAdDialog newInstance(String rewardDataJson, String ad_uu_id, String dialog_show_type) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA, rewardDataJson);
        bundle.putString(KEY_AD_UU_ID, ad_uu_id);
        bundle.putString(KEY_DIALOG_SHOW_TYPE, dialog_show_type);
        RewardAdDialog fragment = new RewardAdDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Full form; an empty slot behaves like a missing one and sets needSendMessage to 1 in
     * messages to the page.
     */
    static public RewardAdDialog newInstance(String rewardDataJson, String ad_uu_id, String dialog_show_type, String task_code,
                                             String styletType, String slot) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA, rewardDataJson);
        bundle.putString(KEY_AD_UU_ID, ad_uu_id);
        bundle.putString(KEY_DIALOG_SHOW_TYPE, dialog_show_type);
        bundle.putString(KEY_TASK_CODE, task_code);
        bundle.putString(KEY_SLOT, slot);
        bundle.putString(KEY_STYLE_TYPE, styletType);
        RewardAdDialog fragment = new RewardAdDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Routed to dismissAllowingStateLoss, so a dismiss after the host saved its state, for example
     * from the network callback in fetchRewardInfo, does not throw.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Index 0 of the screen size is used as the width, and 60 dp is taken off it; the same
        // formula sizes the feed video container in bindFeedVideoAd.
        int[] screenSize = ScreenUtils.getScreenSize(getActivity());
        screenWidth = screenSize[0] - ScreenUtils.dp2px(getActivity(), 60.0F);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called here in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.NoticeDialogStyle);

        Bundle arguments = getArguments();
        if (arguments != null) {
            rewardDataJson = arguments.getString(KEY_DATA);
            adUuId = arguments.getString(KEY_AD_UU_ID);
            dialogShowType = arguments.getString(KEY_DIALOG_SHOW_TYPE);
            taskCode = arguments.getString(KEY_TASK_CODE);
            slot = arguments.getString(KEY_SLOT);
            styleType = arguments.getString(KEY_STYLE_TYPE);
            // Values are appended raw after '&' with no encoding, and a missing argument becomes
            // the text null, for example "&showdialogtype=x&taskCode=null&styleType=null".
            pageUrl += "&showdialogtype=" + dialogShowType + "&taskCode=" + taskCode + "&styleType=" + styleType;
            if (!TextUtils.isEmpty(rewardDataJson)) {
                // Gson fills a RewardBean from the JSON; malformed JSON throws here, during
                // onCreate.
                rewardBean = new Gson().fromJson(rewardDataJson, RewardBean.class);
            }
            rewardPage = "reward_page_" + dialogShowType;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window background is made fully transparent, so only the inflated layout and the dim
        // set in onStart are visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        rootView = inflater.inflate(R.layout.dialog_fulizhongxin_sign, container);
        // Order matters. The handler must exist before initView gives it to the bridge, and
        // initView must find the WebView and adContainer before initRewardData uses them. The
        // first reward message is posted before loadWebPage starts the page, which is why
        // onPageFinished sends it again.
        initHandler();
        initView();
        initAdNative();
        loadWebPage();
        return rootView;
    }

    private void initView() {
        webView = rootView.findViewById(R.id.webv_top);
        // Transparent, so the page shows the dialog background through it.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        adContainer = rootView.findViewById(R.id.fl_native_container);
        // The bridge receives the handler, the WebView and this dialog before it is exposed to
        // page scripts.
        appInterface = new WebAppInterface(getActivity());
        appInterface.setCallBackHandler(handler);
        appInterface.setWebView(webView);
        appInterface.setContainer(this);
        webView.addJavascriptInterface(appInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);
        // Built with this dialog as its listener, and progress updates are overridden to do
        // nothing.
        ChooserChromeClient chromeClient = new ChooserChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marks the page ready and, if a reward message has been built, sends the latest
                // one again now that the page has finished loading.
                pageReady = true;
                if (messageSent) {
                    sendRewardMessage();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs the helper handles (other apps' links, pages off the app's server and off
                // pageUrl's site) are not loaded. The app's own pages are loaded inside this WebView.
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, pageUrl)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initAdNative() {
        // initRewardData runs here, after initView, because it posts to the WebView and changes
        // adContainer's visibility.
        adNative = TTAdManagerHolder.get().createAdNative(getActivity());
        initRewardData();
    }

    private void initHandler() {
        // Bound to the main looper, so handleMessage and the scripts it posts run on the UI
        // thread, whatever thread sends the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Messages that arrive after the fragment is detached are dropped.
                if (isDetached()) {
                    return;
                }

                int msgType = msg.what;
                if (messageTypes != null && !messageTypes.isEmpty()) {
                    int count = messageTypes.size();
                    // Every registered type whose hash equals msg.what is forwarded to the page's
                    // handleMessage with the type name and msg.obj; unregistered types are
                    // ignored.
                    for (int i = 0; i < count; i++) {
                        String msgT = messageTypes.get(i);
                        if (msgT == null || TextUtils.isEmpty(msgT.trim()) || msgType != JsCallFormatter.stringHash(msgT)) {
                            continue;
                        }

                        evaluateScript(JsCallFormatter.injectArgs("javascript:handleMessage()", msgT, msg.obj));
                    }
                }
            }
        };

        // This has an effect only when initHandler runs again on a later onCreateView, and then
        // types registered with the old handler are registered again with the new one. On a first
        // call the list is still null, because addRegisterMessage ignores calls made before a
        // handler exists.
        if (messageTypes != null && !messageTypes.isEmpty()) {
            ResourceManager resourceManager = ResourceManager.getInstance();
            for (String msgT : messageTypes) {
                if (msgT == null || TextUtils.isEmpty(msgT.trim())) {
                    continue;
                }
                resourceManager.register(JsCallFormatter.stringHash(msgT), handler);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the dim on the way out, using the params object kept from onStart.
        if (windowParams != null) {
            windowParams.dimAmount = 0;
            window.setAttributes(windowParams);
        }
        if (webView != null) {
            // Destroying and nulling the WebView turns later evaluateScript calls and already
            // posted scripts into no-ops, and it stops the video-completion handlers from
            // reporting.
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (adManager != null) {
            adManager.onDestroy();
            adManager = null;
        }
        if (handler != null) {
            // Removes this handler from ResourceManager, so messages for the registered types stop
            // reaching a destroyed dialog.
            ResourceManager.getInstance().unregister(handler);
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the DialogShowEvent posted in onStart, so EventBus subscribers can track
        // whether this dialog is up.
        EventBus.getDefault().post(new DialogDismissEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending refresh is used once: the flag is cleared first and then the banner manager,
        // if any, refreshes. Native and feed views drawn straight into adContainer are not
        // reloaded here.
        if (needsRefresh) {
            needsRefresh = false;
            if (adManager != null) {
                adManager.refresh();
            }
        }

        // The banner manager gets every resume, whether or not it was refreshed.
        if (adManager != null) {
            adManager.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here because the dialog's window exists by onStart; the params
        // object is kept so onDestroy can clear the dim.
        window = getDialog().getWindow();
        windowParams = window.getAttributes();
        // A dim of 0.8 darkens the content behind the dialog to 80 percent; onDestroy sets it back
        // to 0.
        windowParams.dimAmount = 0.8f;
        window.setAttributes(windowParams);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed for both its down and up events, so back never cancels
                // the dialog; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The window fills the screen, so the dim covers everything behind it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Posted on every start, so subscribers can receive it more than once if the dialog is
        // stopped and started again.
        EventBus.getDefault().post(new DialogShowEvent(1));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added in its own transaction with state loss allowed, and any
        // IllegalStateException from the transaction is swallowed, in which case the dialog does
        // not appear.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            // ignored
        }
    }

    private void requestNativeAd() {
        // Logs the request before loading and sets adLoading, so only the first onAdShow after it
        // logs a show; the ids come from the fields set in fetchRewardInfo.
        CashLogReporter.getInstance().logEvent("view",
                "outside_ad", "request_ad",
                CHANNEL_CHUANSHANJIA, taskCode, adUuId, spaceId + "",
                adId + "", nativeShowType, null);
        adLoading = true;
        // Only one ad is requested, so onNativeAdLoad uses index 0; images are requested at 315 by
        // 207.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(315, 207)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        adNative.loadNativeAd(slot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad", "request_ad_failed",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        spaceId + "", adId + "", nativeShowType, null, code + ""
                        , null, null, null, null);
                // A failure is logged with the SDK code and shown as a toast with the code and
                // message; no retry is made.
                MessageToaster.show(getActivity(), "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // needsRefresh is raised even for an empty result, so the next onResume refreshes
                // the banner manager anyway.
                needsRefresh = true;
                // A null or empty list gives no ad, and the container is left as it was.
                TTNativeAd nativeAd = ads == null || ads.isEmpty() ? null : ads.get(0);
                if (nativeAd == null) {
                    return;
                }
                View adView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_default_infromation_ad_recommend, adContainer, false);
                if (adView == null) {
                    return;
                }

                // The container is cleared first, so a second load replaces the earlier ad view
                // instead of stacking on it.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                bindNativeAdViews(adView, nativeAd);
            }
        });
    }

    private void requestFeedAd() {
        // Uses the same logging and adLoading rule as requestNativeAd; only the 640 by 320 image
        // size and the feed listener differ.
        CashLogReporter.getInstance().logEvent("view",
                "outside_ad", "request_ad",
                CHANNEL_CHUANSHANJIA, taskCode, adUuId, spaceId + "",
                adId + "", nativeShowType, null);
        adLoading = true;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();
        adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad", "request_ad_failed",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        spaceId + "", adId + "", nativeShowType, null, code + ""
                        , null, null, null, null);
                MessageToaster.show(getActivity(), message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                needsRefresh = true;
                // As on the native path, an empty or null list is checked before indexing.
                if (ads == null || ads.isEmpty()) {
                    MessageToaster.show(getActivity(), "on FeedAdLoaded: ad is null!");
                    return;
                }

                View adView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_default_infromation_ad_recommend, adContainer, false);
                if (adView == null) {
                    return;
                }
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // Only the first feed ad is bound.
                chooseFeedLayout(adView, ads.get(0));
            }
        });
    }

    /**
     * The video image mode takes the video path. Every other mode binds the first image.
     */
    private void chooseFeedLayout(View adView, TTFeedAd feedAd) {
        if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
            bindFeedVideoAd(feedAd, adView);
        } else {
            bindFeedImage(feedAd, adView);
        }
    }

    private void bindFeedVideoAd(final TTFeedAd feedAd, final View adView) {
        // Text, click registration and download tracking are set first, then the video listener
        // and the SDK's video view.
        bindFeedAdViews(feedAd, adView);
        // The video callbacks only show toasts; progress updates are ignored.
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (ad != null) {
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "onVideoLoad");
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                MessageToaster.show(getActivity(), "广告" + errorCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                if (ad != null) {
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "onVideoAdStartPlay");
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                if (ad != null) {
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "onVideoAdPaused");
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                if (ad != null) {
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "onVideoAdContinuePlay");
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                if (ad != null) {
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "onVideoAdComplete");
                }
            }
        });

        //获取到adView
        View video = feedAd.getAdView();
        // Without a video view the container keeps its inflated size and stays empty.
        if (video != null) {
            FrameLayout videoContainer = adView.findViewById(R.id.fl_video_container);
            ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
            // The width repeats screenWidth's formula and the height is the width divided by 1.78,
            // about 16:9; a 900 px width gives (int) 505.6, which is 505 px.
            layoutParams.width = ScreenUtils.getScreenSize(getActivity())[0] - ScreenUtils.dp2px(getActivity(), 60.0F);
            layoutParams.height = (int) (layoutParams.width / 1.78);
            videoContainer.setLayoutParams(layoutParams);
            videoContainer.removeAllViews();
            videoContainer.addView(video);
        }
    }

    private void bindFeedImage(TTFeedAd feedAd, View adView) {
        bindFeedAdViews(feedAd, adView);
        // Only the first image is loaded, centre-cropped, into the rounded view; a missing, empty
        // or invalid list leaves the view as inflated.
        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
            TTImage image = feedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                RoundedImageView imageView = adView.findViewById(R.id.riv_ad_img);
                RequestOptions options = new RequestOptions().centerCrop();
                // Glide.with(this) ties the image load to this fragment's lifecycle.
                Glide.with(this).load(image.getImageUrl()).apply(options).into(imageView);
            }
        }
    }

    private void bindFeedAdViews(TTFeedAd feedAd, View adView) {
        TextView ivTitle = adView.findViewById(R.id.tv_ad_title);
        ivTitle.setText(feedAd.getDescription());

        List<View> clickViewList = new ArrayList<>();
        // The whole ad view is registered as both the click view and the creative view, so a tap
        // anywhere on it counts; the SDK decides which callback fires.
        clickViewList.add(adView);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(adView);
        feedAd.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Each click logs two events: a generic outside_ad click and a click_more_like
                // event on rewardPage that carries the reward description.
                CashLogReporter.getInstance().logEvent("click",
                        "outside_ad", "click_ad",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        spaceId + "", adId + "", nativeShowType, null);
                CashLogReporter.getInstance().
                        logEvent("click",
                                rewardPage, "click_more_like", null,
                                taskCode, adUuId, spaceId + "", adId + "",
                                nativeShowType, description);
                if (ad != null) {
                    loaded = true;
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                CashLogReporter.getInstance().logEvent("click",
                        "outside_ad", "click_ad",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        spaceId + "", adId + "", nativeShowType, null);
                CashLogReporter.getInstance().
                        logEvent("click",
                                rewardPage, "click_more_like", null,
                                taskCode, adUuId, spaceId + "", adId + "",
                                nativeShowType, description);
                if (ad != null) {
                    loaded = true;
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Show callbacks after the first are dropped, because adLoading is cleared
                // straight after the first one is logged.
                if (!adLoading) {
                    return;
                }
                CashLogReporter.getInstance().logEvent("view",
                        "outside_ad", "show_ad",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        spaceId + "", adId + "", nativeShowType, null);
                adLoading = false;
                if (ad != null) {
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "展示");
                }
            }
        });
        // Download tracking is attached after registration, using the ids current at bind time.
        reportAdPoint(feedAd);
    }

    /**
     * Binds a plain native ad the way the feed path binds an image ad: the description text, the
     * first valid image, the whole view as clickable, and then download tracking.
     */
    private void bindNativeAdViews(View adView, final TTNativeAd ad) {
        TextView ivTitle = adView.findViewById(R.id.tv_ad_title);

        ivTitle.setText(ad.getDescription());

        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                RoundedImageView imageView = adView.findViewById(R.id.riv_ad_img);
                RequestOptions options = new RequestOptions().centerCrop();
                Glide.with(this).load(image.getImageUrl()).apply(options).into(imageView);
            }
        }

        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(adView);
        // The callback's ad parameter shadows the outer ad, so the null checks and toasts use
        // whatever object the SDK passes in.
        ad.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                CashLogReporter.getInstance().logEvent("click",
                        "outside_ad", "click_ad",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        spaceId + "", adId + "", nativeShowType, null);
                CashLogReporter.getInstance().
                        logEvent("click",
                                rewardPage, "click_more_like", null,
                                taskCode, adUuId, spaceId + "", adId + "",
                                nativeShowType, description);
                if (ad != null) {
                    loaded = true;
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                CashLogReporter.getInstance().logEvent("click",
                        "outside_ad", "click_ad",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        spaceId + "", adId + "", nativeShowType, null);
                CashLogReporter.getInstance().
                        logEvent("click",
                                rewardPage, "click_more_like", null,
                                taskCode, adUuId, spaceId + "", adId + "",
                                nativeShowType, description);
                if (ad != null) {
                    loaded = true;
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (!adLoading) {
                    return;
                }
                CashLogReporter.getInstance().logEvent("view",
                        "outside_ad", "show_ad",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        spaceId + "", adId + "", nativeShowType, null);
                adLoading = false;
                if (ad != null) {
                    MessageToaster.show(getActivity(), "广告" + ad.getTitle() + "展示");
                }
            }
        });
        reportAdPoint(ad);
    }

    private void reportAdPoint(TTNativeAd ad) {
        // The slot captures taskCode, adUuId, spaceId, adId and showType at call time; ids that
        // were never set appear as "0" and an unset show type as null.
        AdPointSlot adPointSlot = new AdPointSlot.Builder()
                .setTaskCode(taskCode)
                .setUuId(adUuId)
                .setSpaceId(spaceId + "")
                .setAdId(adId + "")
                .setShowType(showType)
                .build();
        // AdDownloadHelper receives the slot and the ad, with no extra listener.
        AdDownloadHelper.setDownloadListener(adPointSlot, ad, null);
    }

    /**
     * Loads one reward video. The loaded ad is kept in rewardVideoAd and is not shown here. The
     * user ID sent is the user's id ("" when there is none), never the account token.
     */
    private void loadRewardVideoAd(String codeId, boolean supportDeepLink, int expectedWidth, int expectedHeight, String rewardName, int rewardAmount) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // The reward amount comes from the caller (fetchRewardInfo passes 3); orientation is
        // portrait and the media extra is a fixed string.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(supportDeepLink)
                .setImageAcceptedSize(expectedWidth, expectedHeight)
                .setRewardName("金币")
                .setRewardAmount(rewardAmount)
                .setUserID(userInfo != null && userInfo.getUserId() != null ? userInfo.getUserId() : "")
                .setMediaExtra("media_extra")
                .setOrientation(RewardVideoManager.ORIENTATION_PORTRAIT)
                .build();

        //load广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Failures are logged with the video ids and the SDK code, then shown as a toast.
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad", "request_ad_failed",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        videoSpaceId + "", videoAdId + "", videoShowType, null, code + ""
                        , null, null, null, null);
                MessageToaster.show(getActivity(), message);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The interaction listener logs show, bar click and close as outside_ad events;
                // the verify, error and skip callbacks do nothing.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        CashLogReporter.getInstance().logEvent("view",
                                "outside_ad", "show_ad",
                                CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                                videoSpaceId + "", videoAdId + "", videoShowType, null);
                        MessageToaster.show(getActivity(), "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        CashLogReporter.getInstance().logEvent("click",
                                "outside_ad", "click_ad",
                                CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                                videoSpaceId + "", videoAdId + "", videoShowType, null);
                        MessageToaster.show(getActivity(), "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        CashLogReporter.getInstance().logEvent("click",
                                "outside_ad", "finish_ad",
                                CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                                videoSpaceId + "", videoAdId + "", videoShowType, null);
                        MessageToaster.show(getActivity(), "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        MessageToaster.show(getActivity(), "rewardVideoAd complete");
                        // Completion is handled only while the WebView exists. The payload has
                        // isCompleteVideo 1 and empty data, AdManager2 is told the reward is
                        // complete, and then the page gets the message. After onDestroy has nulled
                        // the WebView, none of this happens.
                        if (webView != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("isCompleteVideo", 1);
                                jsonObject.put("data", "");
                                // needSendMessage is 1 when slot is null or empty and 0 otherwise,
                                // the same rule used in every message to the page.
                                jsonObject.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AdManager2.getInstance().reportRewardComplete(slot, taskCode, adUuId, null);
                            evaluateScript(JsCallFormatter.injectArgs(SEND_MESSAGE_SCRIPT, jsonObject.toString()));
                        }
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Download callbacks are installed, but every one of them is empty.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // The ad is only stored; this method never shows it, so loading it gives no reward
                // by itself.
                rewardVideoAd = ad;
            }
        });
    }

    /**
     * Builds the first reward message from rewardBean and, when the reward lists may-like ads,
     * hands them to a new banner manager in adContainer.
     */
    private void initRewardData() {
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try {
            // A null rewardBean serialises to "null", which JSONObject rejects. The caught
            // exception leaves jsonObject null, and putting a null value removes the key, so the
            // page then gets a message with no data field.
            String json = gson.toJson(rewardBean);
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message uses the same shape as the completion payloads, with isCompleteVideo 0 here,
        // the reward as data, and needSendMessage derived from slot.
        rewardJson = new JSONObject();
        try {
            rewardJson.put("isCompleteVideo", 0);
            rewardJson.put("data", jsonObject);
            rewardJson.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // messageSent is set before the post so onPageFinished will send the message again,
        // because this post runs before loadWebPage has started the page.
        messageSent = true;
        evaluateScript(JsCallFormatter.injectArgs(SEND_MESSAGE_SCRIPT, rewardJson.toString()));
        // Without a bean only the message is sent, and adContainer keeps the visibility from its
        // layout.
        if (rewardBean == null) {
            return;
        }
        List<RewardBean.MayLikeAdInfosBean> mayLikeAdInfosBeans = rewardBean.getMayLikeAdInfos();
        List<RewardBean.MultiplesAdInfosBean> multiplesAdInfosBeans = rewardBean.getMultiplesAdInfos();
        description = rewardBean.getDescription();
        // The bean's task code replaces the argument's for all later logs and reports; pageUrl
        // already holds the old value.
        taskCode = rewardBean.getTaskCode();
        // With no may-like entries the ad area is hidden. Otherwise each entry becomes one
        // AdInfoBean that carries the shared task code, uuid and description.
        if (mayLikeAdInfosBeans == null || mayLikeAdInfosBeans.isEmpty()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            List<AdInfoBean> beans = new ArrayList<>();
            for (RewardBean.MayLikeAdInfosBean item : mayLikeAdInfosBeans) {
                AdInfoBean adInfoBean = new AdInfoBean();
                adInfoBean.setTaskCode(taskCode);
                adInfoBean.setUuId(adUuId);
                adInfoBean.setAdId(item.getAdId());
                adInfoBean.setSpaceId(item.getSpaceId());
                adInfoBean.setCodeId(item.getCodeId());
                adInfoBean.setShowType(item.getShowType());
                adInfoBean.setComeId(item.getComeId());
                adInfoBean.setImageSizeX(item.getImageSizeX());
                adInfoBean.setImageSizeY(item.getImageSizeY());
                adInfoBean.setRenderType(item.getRenderType());
                adInfoBean.setContentDes(description);
                adInfoBean.setRewar(true);
                beans.add(adInfoBean);
            }
            // A new banner manager draws the list in information style, and its onShow raises
            // needsRefresh so the next resume refreshes it.
            adManager = BannerAdManager.newInstance(getActivity());
            adManager.show(beans, BannerAdManager.STYLE_INFORMATION, adContainer, new BannerAdManager.AdEventCallback() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onShow() {
                    needsRefresh = true;
                }

                @Override
                public void onDoudouViewShown(View view) {
                }
            });
        }
        if (multiplesAdInfosBeans == null || multiplesAdInfosBeans.isEmpty()) {
            return;
        }
    }

    private void fetchRewardInfo() {
        // Asks AdManager2 for reward info for adUuId and slot. The success path rebuilds and sends
        // the reward message, then picks ads from the first entries of the result.
        AdManager2.getInstance().requestRewardInfo(adUuId, slot, new AdManager2.RewardInfoCallback() {
            @Override
            public void onSuccess(final String result) {
                JSONObject jsonObject;
                try {
                    // An unparseable result leaves jsonObject null, and the message then has no
                    // data key.
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
                rewardJson = new JSONObject();
                try {
                    rewardJson.put("isCompleteVideo", 0);
                    rewardJson.put("data", jsonObject);
                    rewardJson.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flag and rewardJson are set before the activity check, so if the activity is
                // gone nothing is posted now, but a later page finish would still send this
                // message.
                messageSent = true;
                if (getActivity() != null) {
                    // All view work, ad requests and dismiss calls are moved onto the UI thread
                    // through the activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            evaluateScript(JsCallFormatter.injectArgs(SEND_MESSAGE_SCRIPT, rewardJson.toString()));
                            if (result != null) {
                                // The result is parsed a second time, as a RewardBean, to read the
                                // ad lists.
                                RewardBean bean = new Gson().fromJson(result, RewardBean.class);
                                if (bean == null) {
                                    return;
                                }
                                List<RewardBean.MayLikeAdInfosBean> mayLikeAdInfosBeans = bean.getMayLikeAdInfos();
                                List<RewardBean.MultiplesAdInfosBean> multiplesAdInfosBeans = bean.getMultiplesAdInfos();
                                description = bean.getDescription();
                                taskCode = bean.getTaskCode();
                                if (mayLikeAdInfosBeans != null && !mayLikeAdInfosBeans.isEmpty()) {
                                    // Only the first may-like entry is used; its ids fill the
                                    // native fields before requestNativeAd logs them.
                                    RewardBean.MayLikeAdInfosBean item = mayLikeAdInfosBeans.get(0);
                                    spaceId = item.getSpaceId();
                                    nativeShowType = item.getShowType();
                                    codeId = item.getCodeId();
                                    adId = item.getAdId();
                                    requestNativeAd();
                                } else {
                                    // When there is no may-like entry a toast is shown and the
                                    // dialog is dismissed.
                                    ToastUtils.show("暂无奖励内容");
                                    dismiss();
                                }
                                if (multiplesAdInfosBeans != null && !multiplesAdInfosBeans.isEmpty()) {
                                    // Only the first multiples entry is used; its ids are stored
                                    // for the video logs, and the request is logged before the
                                    // load starts.
                                    RewardBean.MultiplesAdInfosBean item = multiplesAdInfosBeans.get(0);
                                    videoCodeId = item.getCodeId();
                                    videoAdId = item.getAdId();
                                    videoSpaceId = item.getSpaceId();
                                    videoShowType = item.getShowType();
                                    showType = item.getShowType();
                                    CashLogReporter.getInstance().logEvent("view",
                                            "outside_ad", "request_ad",
                                            CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                                            videoSpaceId + "", videoAdId + "", videoShowType, null);
                                    // REWARD_VIDEO loads a reward video with amount 3 and
                                    // FULL_SCREEN_VIDEO loads a full-screen one; any other show
                                    // type gets only the request log.
                                    if (REWARD_VIDEO_TYPE.equals(item.getShowType())) {
                                        loadRewardVideoAd(item.getCodeId(), item.isDeepLinkEnable(), item.getImageSizeX(),
                                                item.getImageSizeY(), "金币", 3);
                                    } else if (FULL_SCREEN_VIDEO_TYPE.equals(item.getShowType())) {
                                        loadFullScreenVideoAd(item.getCodeId());
                                    }
                                }
                            }
                        }
                    });
                }
            }

            // A failed request leaves the dialog and the page as they are.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Sends the latest rewardJson again; onPageFinished calls this only when messageSent is true,
     * and by then rewardJson has been built.
     */
    public void sendRewardMessage() {
        evaluateScript(JsCallFormatter.injectArgs(SEND_MESSAGE_SCRIPT, rewardJson.toString()));
    }

    public void loadMultipleAds() {
        // rewardBean must be set before this is called, because a null bean makes this dereference
        // throw.
        final List<RewardBean.MultiplesAdInfosBean> multiplesAdInfosBeans = rewardBean.getMultiplesAdInfos();
        // With no multiples entries a toast is shown and the dialog closes.
        if (multiplesAdInfosBeans == null || multiplesAdInfosBeans.isEmpty()) {
            Toast.makeText(getContext(), "暂无奖励内容！", Toast.LENGTH_LONG).show();
            dismiss();
            return;
        }
        // Entries are copied in order, so the pos that RewardVideoManager reports indexes the same
        // entry in multiplesAdInfosBeans.
        List<AdInfoBean> multipleBeans = new ArrayList<>();
        for (RewardBean.MultiplesAdInfosBean multiplesAdInfosBean : multiplesAdInfosBeans) {
            final AdInfoBean adInfoBean = new AdInfoBean();
            adInfoBean.setCodeId(multiplesAdInfosBean.getCodeId());
            adInfoBean.setShowType(multiplesAdInfosBean.getShowType());
            adInfoBean.setComeId(multiplesAdInfosBean.getComeId());
            adInfoBean.setTaskCode(taskCode);
            adInfoBean.setUuId(adUuId);
            adInfoBean.setSpaceId(multiplesAdInfosBean.getSpaceId());
            adInfoBean.setAdId(multiplesAdInfosBean.getAdId());
            multipleBeans.add(adInfoBean);
        }
        RewardVideoManager rewardVideoManager = RewardVideoManager.createInstance(getActivity());
        // initTime is read once and sent with every event. startTime belongs to the callback
        // object and is reset on each request, so later failure, show, click and close logs carry
        // the time of the most recent request.
        final long initTime = rewardVideoManager.getInitTime();
        rewardVideoManager.loadAds(multipleBeans, true, new RewardVideoManager.AdCallback() {
            private long startTime = 0L;

            @Override
            public void onAdLoaded(Object o) {

            }

            @Override
            public void onAdRequested(String channel, int pos) {
                startTime = System.currentTimeMillis();
                // Each request switches the video fields to that entry, so the events that follow
                // are logged under its ids.
                RewardBean.MultiplesAdInfosBean multiplesAdInfosBean = multiplesAdInfosBeans.get(pos);

                videoCodeId = multiplesAdInfosBean.getCodeId();
                videoAdId = multiplesAdInfosBean.getAdId();
                videoSpaceId = multiplesAdInfosBean.getSpaceId();
                videoShowType = multiplesAdInfosBean.getShowType();
                showType = multiplesAdInfosBean.getShowType();
                CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad", "request_ad",
                        channel, taskCode, adUuId,
                        videoSpaceId + "", videoAdId + "", videoShowType, null, null, startTime + "", initTime + "", null, null);
            }

            @Override
            public void onAdLoadFailed(String channel, int pos, String error) {
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad", "request_ad_failed",
                        channel, taskCode, adUuId,
                        videoSpaceId + "", videoAdId + "", videoShowType, null, "" + error, startTime + "", initTime + "", null, null);
                MessageToaster.show(getActivity(), error);
            }

            @Override
            public void onAdShown(String channel, int pos) {
                CashLogReporter.getInstance().logDetailedEvent("view",
                        "outside_ad", "show_ad",
                        channel, taskCode, adUuId,
                        videoSpaceId + "", videoAdId + "", videoShowType, null, null, startTime + "", initTime + "", null, null);
                MessageToaster.show(getActivity(), "rewardVideoAd show");
            }

            @Override
            public void onAdClicked(String channel, int pos) {
                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad", "click_ad",
                        channel, taskCode, adUuId,
                        videoSpaceId + "", videoAdId + "", videoShowType, null, null, startTime + "", initTime + "", null, null);
                MessageToaster.show(getActivity(), "rewardVideoAd bar click");
            }

            // A close is logged as finish_ad whether or not completed is true.
            @Override
            public void onAdClosed(String channel, int pos, boolean completed) {
                CashLogReporter.getInstance().logDetailedEvent("click",
                        "outside_ad", "finish_ad",
                        channel, taskCode, adUuId,
                        videoSpaceId + "", videoAdId + "", videoShowType, null, null, startTime + "", initTime + "", null, null);
                MessageToaster.show(getActivity(), "rewardVideoAd close");
            }

            // Sends the same completion payload and AdManager2 report as the single reward-video
            // path, and only while the WebView exists.
            @Override
            public void onComplete() {
                MessageToaster.show(getActivity(), "rewardVideoAd complete");
                if (webView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("isCompleteVideo", 1);
                        jsonObject.put("data", "");
                        jsonObject.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdManager2.getInstance().reportRewardComplete(slot, taskCode, adUuId, null);
                    evaluateScript(JsCallFormatter.injectArgs(SEND_MESSAGE_SCRIPT, jsonObject.toString()));
                }
            }

            @Override
            public void onSkipped(int pos) {
                // A skip counts as completion here: the page is told isCompleteVideo 1 and the
                // reward is reported complete.
                MessageToaster.show(getActivity(), "FullVideoAd onSkipped");
                if (webView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("isCompleteVideo", 1);
                        jsonObject.put("data", "");
                        jsonObject.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdManager2.getInstance().reportRewardComplete(slot, taskCode, adUuId, null);
                    evaluateScript(JsCallFormatter.injectArgs(SEND_MESSAGE_SCRIPT, jsonObject.toString()));
                }
            }

            @Override
            public void onAllFinished() {
                // Only an error toast is shown, and the dialog stays open.
                Toast.makeText(getContext(), "出错了！", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void loadFullScreenVideoAd(String codeId) {
        // A portrait full-screen request at 1080 by 1920 with deep links allowed; the loaded ad is
        // kept in fullScreenVideoAd and not shown here.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(RewardVideoManager.ORIENTATION_PORTRAIT)
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                CashLogReporter.getInstance().logDetailedEvent("state",
                        "outside_ad", "request_ad_failed",
                        CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                        videoSpaceId + "", videoAdId + "", videoShowType, null, code + ""
                        , null, null, null, null);
                MessageToaster.show(getActivity(), message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                MessageToaster.show(getActivity(), "FullVideoAd loaded");
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        CashLogReporter.getInstance().logEvent("view",
                                "outside_ad", "show_ad",
                                CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                                videoSpaceId + "", videoAdId + "", videoShowType, null);
                        MessageToaster.show(getActivity(), "FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        CashLogReporter.getInstance().logEvent("click",
                                "outside_ad", "click_ad",
                                CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                                videoSpaceId + "", videoAdId + "", videoShowType, null);
                        MessageToaster.show(getActivity(), "FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        // A close logs finish_ad only; no message goes to the page.
                        CashLogReporter.getInstance().logEvent("click",
                                "outside_ad", "finish_ad",
                                CHANNEL_CHUANSHANJIA, taskCode, adUuId,
                                videoSpaceId + "", videoAdId + "", videoShowType, null);
                    }

                    @Override
                    public void onVideoComplete() {
                        MessageToaster.show(getActivity(), "FullVideoAd complete");
                        if (webView != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("isCompleteVideo", 1);
                                jsonObject.put("data", "");
                                jsonObject.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AdManager2.getInstance().reportRewardComplete(slot, taskCode, adUuId, null);
                            evaluateScript(JsCallFormatter.injectArgs(SEND_MESSAGE_SCRIPT, jsonObject.toString()));
                        }
                    }

                    // A skip is reported and sent to the page exactly like a completed video.
                    @Override
                    public void onSkippedVideo() {
                        MessageToaster.show(getActivity(), "FullVideoAd skipped");
                        if (webView != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("isCompleteVideo", 1);
                                jsonObject.put("data", "");
                                jsonObject.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AdManager2.getInstance().reportRewardComplete(slot, taskCode, adUuId, null);
                            evaluateScript(JsCallFormatter.injectArgs(SEND_MESSAGE_SCRIPT, jsonObject.toString()));
                        }
                    }
                });
                fullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                MessageToaster.show(getActivity(), "FullVideoAd video cached");
            }
        });
    }

    private void loadWebPage() {
        if (webView == null || appInterface == null) {
            return;
        }

        // Headers are rebuilt on each load: phead comes from the bridge, and the Referer is chosen
        // by EnvConfig for the test or production environment.
        headers.clear();
        headers.put("phead", appInterface.getPheadJsonString());
        headers.put("Referer", EnvConfig.isTestEnv() ? "http://test.rewardhost.example/" : "https://rewardhost.example/");

        if (headers.isEmpty()) {
            webView.loadUrl(pageUrl);
        } else {
            webView.loadUrl(pageUrl, headers);
        }
    }

    /**
     * Field initialisers run at construction, so the map exists before loadWebPage uses it even
     * though it is declared below that method.
     */
    public HashMap<String, String> headers = new HashMap<>();

    private void evaluateScript(final String script) {
        try {
            // Null, empty or whitespace-only scripts are ignored, and so are calls made after the
            // WebView is gone.
            if (webView == null || script == null || TextUtils.isEmpty(script.trim())) {
                return;
            }

            // Posting to the WebView's queue lets callers on any thread use this and runs the
            // script after the current UI work; the null check inside covers a WebView destroyed
            // between the post and the run.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // The script is a javascript: URL, so loadUrl runs it in the current page
                        // instead of navigating away.
                        webView.loadUrl(script);
                    }
                }
            });
        } catch (Exception ignored) {
            //ignored
        }
    }

    /**
     * Base call for every reward and completion message; JsCallFormatter.injectArgs adds the JSON
     * argument to it.
     */
    public static final String SEND_MESSAGE_SCRIPT = "javascript:sendMessage()";
}
