/*
 * Hosts a user-center web page in a WebView, with a loading view, an error view that has a retry
 * button, a floating reward icon, a settings button and a banner ad slot. onCreateView reads the
 * page URL from the arguments, builds a main-thread Handler and a 30-second timeout task, wires
 * the views and WebView clients, and loads the page if the fragment is visible. Later loads come
 * from visibility changes, launch params, login events, handler messages or the retry button.
 * Every load goes through loadPage, which clears the error flag, shows the loading view and arms
 * the timeout; the chrome client's progress callback then decides whether the web view or the
 * error view stays on screen. File chooser requests from the page are held as callbacks until
 * onActivityResult or a dialog cancel answers them.
 */
package app.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import account.manager.AccountManager;
import ads.banner.AdManager2;
import ads.banner.BannerAdManager;
import app.analytics.CashLogReporter;
import common.net.BaseCache;
import app.core.host.WebHostCallbacks;
import app.holder.DialogShowEvent;
import app.holder.RefreshEvent;
import app.media.ImagePicker;
import app.router.UrlRouter;
import ads.sdk.TTAdManagerHolder;
import app.webview.ChooserChromeClient;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;
import app.config.AppConfig;
import app.config.EnvConfig;
import app.util.AppContextHolder;
import app.util.AppPrefs;
import base.util.net.NetworkUtils;
import org.greenrobot.eventbus.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bumptech.glide.Glide;
import logging.DebugLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.gardetor.bearsports.ui.activity.bearbillplus.SettingsCenterActivityPlus;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.shuixin.cywz.R;
import com.valrevik.base.view.component.CarNoDataView;
import com.valrevik.base.widget.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends ServiceLaunchFragment implements WebHostCallbacks,
        ChooserChromeClient.ChooserListener, View.OnClickListener {


    /**
     * Argument key for the page URL; initAd reads it back into url before the first load.
     */
    private static final String EXTRA_URL = "extra_url";
    /**
     * Page address loaded by loadPage and passed as the base URL when WebViewInterfaceUtils
     * decides whether to handle a navigation itself.
     */
    private String url;
    private FrameLayout adContainer;
    private FrameLayout bannerContainer;
    private ImageView floatingIcon;
    private TextView floatingTitle;
    private LinearLayout  floatingLayout;

    /**
     * JSON text of the reward config's action object, set by loadRewardIcon and passed to
     * UrlRouter when the floating icon is tapped.
     */
    private String rewardAction;

    private  String serviceInfo;

    /**
     * Packs the service item, position and URL into the arguments Bundle so they survive fragment
     * recreation; of these keys, this class reads back only the URL.
     */
    public static UserCenterFragment newInstance(ServiceItemInfo serviceItemInfo, String url, int pos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_service", serviceItemInfo);
        bundle.putInt("extra_position", pos);
        bundle.putString(EXTRA_URL,url);
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Script URLs run through runJs, which hands them to WebView.loadUrl so the named page
     * function is called.
     */
    private static final String RELOAD_XML_SCRIPT = "javascript:reloadXML()";
    private ImageView settingIcon;
    private TextView likeText;
    /**
     * Set once a GET load has been issued; setUserVisibleHint uses it to avoid a second first
     * load, and onLoginEvent reloads only after it is true.
     */
    private boolean urlLoaded = false;
    private static final String REFRESH_SCRIPT = "javascript:refresh()";

    protected WebAppInterface appInterface;
    private CarNoDataView noDataView;
    private ViewGroup rootView;
    private WebView webView;
    private Handler handler;
    /**
     * Runs TIMEOUT_MS after loadPage unless the progress callback removes it on reaching 100.
     */
    private Runnable timeoutTask;
    /**
     * Multi-file chooser callback from the page; it must be answered once, by onActivityResult or
     * the picker dialog's cancel, and is then cleared.
     */
    private ValueCallback<Uri[]> fileCallbackArray;
    private ValueCallback<Uri> fileCallback;
    /**
     * Target path for a camera shot, chosen in showPickerDialog and passed to pickedFile when the
     * camera result comes back.
     */
    private String filePath;
    /**
     * Error flag for the current load, set by network loss, a load error or the timeout, and read
     * when progress reaches 100.
     */
    protected boolean showError;
    /**
     * Message names the page registered; each name's hash is the message code the Handler listens
     * for, so a name's string hash must not collide with 11001 or 11010 to avoid also triggering a
     * reload.
     */
    protected ArrayList<String> messageNames = null;
    /**
     * 标记页面加载超时
     **/
    private boolean loadTimedOut = false;
    /**
     * 加载超时时间，超时后显示全屏错误视图
     **/
    private static final long TIMEOUT_MS = 30 * 1000;

    /**
     * Guards applyAdConfig so only the first non-empty config is handled for this fragment's
     * lifetime.
     */
    private boolean adRequested;
    private String taskCode, taskCache;
    private String uuId, uuIdCache;
    private String taskCodeCache;
    private LoadingView loadingView;
    /**
     * Reused header map for GET loads; cleared before each load so headers from an earlier load do
     * not linger.
     */
    private HashMap<String,String> extraHeaders = new HashMap<>();
    /**
     * Last seen account token, updated in onResume.
     */
    private String lastSession;
    private BannerAdManager adManager;
    private String rewardCacheKey;
    private String scriptUrl;
    private String placementId;
    private String adCodeId;
    private TTAdNative adNative;
    /**
     * When true, Handler message 11001 reloads the page; message 11010 reloads regardless.
     */
    private boolean autoRefresh = true;
    /**
     * Controls whether loadPage sends the phead value, as a header for GET or as a JSON field for
     * POST.
     */
    private boolean reloadOnResume = true;
    /**
     * Chooses between a POST of postData merged with phead and a GET with extra headers in
     * loadPage.
     */
    private boolean postMode = false;
    private String postData = null;
    private boolean pageFinished = false;
    private boolean titleShown = false;
    private boolean backHandled = false;
    private boolean loadingEnabled = true;
    private boolean adLoaded;
    private boolean rewardShown;
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Static forwarders to fields and methods of the given fragment; the anonymous Handler,
     * clients, callbacks and listeners below reach fragment state through them with
     * UserCenterFragment.this.
     */
    protected static String getUrl(UserCenterFragment f) {
        return f.url;
    }

    protected static boolean isAutoRefresh(UserCenterFragment f) {
        return f.autoRefresh;
    }

    private static void injectCssStatic(UserCenterFragment f) {
        f.injectCss();
    }

    private static void showNoData(UserCenterFragment f) {
        f.showNoDataView();
    }

    private static void hideWebViewStatic(UserCenterFragment f) {
        f.hideWebView();
    }

    private static Handler getHandler(UserCenterFragment f) {
        return f.handler;
    }

    private static Runnable getTimeoutTask(UserCenterFragment f) {
        return f.timeoutTask;
    }

    private static String getScriptUrl(UserCenterFragment f) {
        return f.scriptUrl;
    }

    private static String getRewardAction(UserCenterFragment f) {
        return f.rewardAction;
    }

    private static LinearLayout getFloatingLayout(UserCenterFragment f) {
        return f.floatingLayout;
    }

    private static TextView getFloatingTitle(UserCenterFragment f) {
        return f.floatingTitle;
    }

    private static ImageView getFloatingIcon(UserCenterFragment f) {
        return f.floatingIcon;
    }

    private static void reloadPage(UserCenterFragment f) {
        f.loadPage();
    }


    private static TextView getLikeText(UserCenterFragment f) {
        return f.likeText;
    }

    private static ValueCallback getFileCallback(UserCenterFragment f) {
        return f.fileCallback;
    }


    private static ValueCallback getFileCallbackArray(UserCenterFragment f) {
        return f.fileCallbackArray;
    }

    private static String getFilePath(UserCenterFragment f) {
        return f.filePath;
    }

    private static ArrayList<String> getMessageNames(UserCenterFragment f) {
        return f.messageNames;
    }

    private static boolean isLoadTimedOut(UserCenterFragment f) {
        return f.loadTimedOut;
    }

    private static boolean isShowError(UserCenterFragment f) {
        return f.showError;
    }

    private static void hideNoDataStatic(UserCenterFragment f) {
        f.hideNoData();
    }

    private static void showWebViewStatic(UserCenterFragment f) {
        f.showWebView();
    }

    private static boolean isInjectCss(UserCenterFragment f) {
        return f.injectCssFlag;
    }

    private static String setRewardAction(UserCenterFragment f, String rewardAction) {
        f.rewardAction = rewardAction;
        return f.rewardAction;
    }

    private static ValueCallback<Uri[]> setUploadCallback(UserCenterFragment f, ValueCallback<Uri[]> callback) {
        f.fileCallbackArray = callback;
        return f.fileCallbackArray;
    }

    private static void runScriptStatic(UserCenterFragment f, String js) {
        f.runJs(js);
    }

    private static ValueCallback<Uri> setFileCallback(UserCenterFragment f, ValueCallback<Uri> callback) {
        f.fileCallback = callback;
        return f.fileCallback;
    }

    private static String setFilePath(UserCenterFragment f, String path) {
        f.filePath = path;
        return f.filePath;
    }

    private static boolean setLoadTimedOut(UserCenterFragment f, boolean timedOut) {
        f.loadTimedOut = timedOut;
        return f.loadTimedOut;
    }

    private static boolean setShowError(UserCenterFragment f, boolean isShowError) {
        f.showError = isShowError;
        return f.showError;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Register EventBus
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {

        noDataView = (CarNoDataView) rootView.findViewById(R.id.no_data_view);
        webView = (WebView) rootView.findViewById(R.id.webView);
        adContainer = rootView.findViewById(R.id.fl_ad_container);
        settingIcon = rootView.findViewById(R.id.iv_right_setting);
        likeText = rootView.findViewById(R.id.tv_you_like);

        floatingIcon = rootView.findViewById(R.id.iv_floating);
        floatingTitle = rootView.findViewById(R.id.tv_floating_title);
        floatingLayout = rootView.findViewById(R.id.ll_floating);
        floatingIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        // Retry on the error view goes through loadPage, which re-arms the timeout and loading
        // view.
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage(UserCenterFragment.this);
            }
        });

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // The bridge receives the Handler, so initHandler must already have run; it is exposed to
        // page scripts under the name Platform.
        appInterface = new WebAppInterface(getActivity());
        appInterface.setCallBackHandler(handler);
        appInterface.setWebView(webView);
        appInterface.setContainer(this);
        webView.addJavascriptInterface(appInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);

        ChooserChromeClient webChromeClient = new ChooserChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress 100 ends the load: the timeout task is cancelled and either the web
                // view or the error view is shown, depending on showError.
                if (newProgress >= 100) {
                    // If the timeout already fired, its error view stays; the flag is only cleared
                    // so the next load starts fresh.
                    if (isLoadTimedOut(UserCenterFragment.this)) {
                        setLoadTimedOut(UserCenterFragment.this, false);
                        return;
                    }
                    if (!isShowError(UserCenterFragment.this)) {
                        hideLoading();
                        hideNoDataStatic(UserCenterFragment.this);
                        showWebViewStatic(UserCenterFragment.this);
                        // CSS is injected only after the page finishes and only while
                        // injectCssFlag is true.
                        if (isInjectCss(UserCenterFragment.this)) {
                            injectCssStatic(UserCenterFragment.this);
                        }
                    } else {
                        showNoData(UserCenterFragment.this);
                        hideLoading();
                        hideWebViewStatic(UserCenterFragment.this);
                    }
                    // Cancelling here keeps a late timeout from replacing a finished page with the
                    // error view.
                    if (getHandler(UserCenterFragment.this) != null && getTimeoutTask(UserCenterFragment.this) != null) {
                        getHandler(UserCenterFragment.this).removeCallbacks(getTimeoutTask(UserCenterFragment.this));
                    }


                } else {
                    // While loading, a lost connection marks the load failed so the error view
                    // appears when progress reaches 100.
                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        setShowError(UserCenterFragment.this, true);
                    }
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injection is skipped when no script URL is set.
                if (TextUtils.isEmpty(getScriptUrl(UserCenterFragment.this))) {
                    return;
                }
                // Finish events whose URL differs from the WebView's current URL, such as for an
                // earlier page in a redirect, are ignored so the script is added once to the page
                // actually shown.
                if (!TextUtils.equals(url, view.getUrl())) {
                    return;
                }
                // 向页面注入脚本
                String js = "var newscript = document.createElement(\"script\");";
                js += "newscript.src=\"" + getScriptUrl(UserCenterFragment.this) + "\";";
                js += "newscript.id=\"xmiles\";";
                js += "document.getElementsByTagName('head')[0].appendChild(newscript);";
                // Appends a script element with id xmiles to the head so the page loads the
                // external script.
                view.loadUrl("javascript:" + js);


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only records the failure; the error view is shown by the progress callback once
                // progress reaches 100.
                setShowError(UserCenterFragment.this, true);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WebViewInterfaceUtils gets the target and this fragment's base URL; when it
                // handles the target itself, the WebView does not navigate.
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, UserCenterFragment.this.url)) {
                    return true;
                }

                // Any other link clears the error flag and loads in this same WebView, which still
                // counts toward the progress callback.
                setShowError(UserCenterFragment.this, false);
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_floating:
                CashLogReporter.getInstance().logEvent("click","mine","click_reward_egg",null,null,null,null,null,null,null);
                // Taps with no reward action only log and refresh the icon config.
                if (!TextUtils.isEmpty(rewardAction)) {
                    UrlRouter.launch(getActivity(), rewardAction);
                }
                // The reward config is requested again after each tap so the icon and action can
                // change.
                loadRewardIcon();
                break;
            case R.id.iv_right_setting:
                //跳转到设置
                CashLogReporter.getInstance().logEvent("click","mine","to_setup",null,null,null,null,null,null,null);
                Intent intent = new Intent(getActivity(), SettingsCenterActivityPlus.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Once the banner shows, the caption above the ad slot becomes visible; clicks and the other
     * view event are not used.
     */
    private BannerAdManager.AdEventCallback adEventCallback = new BannerAdManager.AdEventCallback() {
        @Override
        public void onShow() {
            getLikeText(UserCenterFragment.this).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onDoudouViewShown(View view) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initAd sets url, initHandler creates the Handler that createTimeoutTask's
        // task and initView's bridge rely on, and loadPage needs all of them.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_user_center_layout, container, false);

        initAd();
        initHandler();
        createTimeoutTask();
        initView();

        // An invisible fragment defers its first load to setUserVisibleHint.
        if (getUserVisibleHint()) {
            loadPage();
        }
        return rootView;
    }


    private void initAd() {
        // The TT ad native object is created from the application context held by
        // AppContextHolder.
        adNative = TTAdManagerHolder.get().createAdNative(AppContextHolder.getInstance().getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(EXTRA_URL);
        }

    }

    private void initHandler() {
        // A Handler from an earlier view is unregistered and its pending timeout removed before it
        // is replaced, so the managers hold only the current Handler.
        if (handler != null) {
            AccountManager.getInstance().removeHandler(handler);
            ResourceManager.getInstance().unregister(handler);
            handler.removeCallbacks(timeoutTask);
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Messages that arrive after the fragment is detached are dropped.
                if (isDetached()) {
                    return;
                }
                int what = msg.what;
                switch (what) {
                    case 11001:
                        DebugLog.log(getUrl(UserCenterFragment.this));
                        if (isAutoRefresh(UserCenterFragment.this)) {
                            reloadPage(UserCenterFragment.this);
                        }
                        break;
                    case 11010:
                        reloadPage(UserCenterFragment.this);
                        break;
                }
                // After the fixed codes, any registered page message whose name hash equals
                // msg.what is forwarded to the page's handleMessage with the name and msg.obj as
                // arguments.
                if (getMessageNames(UserCenterFragment.this) == null || getMessageNames(UserCenterFragment.this).isEmpty()) {
                    return;
                }
                String name;
                int size = getMessageNames(UserCenterFragment.this).size();

                for (int i = 0; i < size; i++) {
                    name = getMessageNames(UserCenterFragment.this).get(i);
                    // Null or blank names are skipped, matching the filter used when they were
                    // registered.
                    if (name == null || TextUtils.isEmpty(name.trim())) {
                        continue;
                    }
                    if (what == JsCallFormatter.stringHash(name)) {
                        runScriptStatic(UserCenterFragment.this, JsCallFormatter.injectArgs("javascript:handleMessage()", name, msg.obj));
                    }
                }
            }
        };

        // Registers with AccountManager so account-side messages reach this Handler.
        AccountManager.getInstance().addHandler(handler);

        // Names added before this Handler existed are registered again under their hashes against
        // the new Handler.
        if (messageNames != null && !messageNames.isEmpty()) {
            String name;
            ResourceManager monitorManager = ResourceManager.getInstance();
            for (int i = 0, size = messageNames.size(); i < size; i++) {
                name = messageNames.get(i);
                if (name == null || TextUtils.isEmpty(name.trim())) {
                    continue;
                }
                monitorManager.register(JsCallFormatter.stringHash(name), handler);
            }
        }
    }


    private void createTimeoutTask() {
        // On timeout the load is marked failed and timed out, so the later progress-100 callback
        // leaves the error view in place instead of showing the page.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                setLoadTimedOut(UserCenterFragment.this, true);
                setShowError(UserCenterFragment.this, true);
                hideWebViewStatic(UserCenterFragment.this);
                hideLoading();
                showNoData(UserCenterFragment.this);
            }
        };
    }

    /**
     * 是否注入CSS
     */
    private boolean injectCssFlag = false;

    /**
     * 注入css到 webview中
     */
    private void injectCss() {
        // May be called after onDestroy has cleared webView, so a null check comes first.
        if (webView == null) {
            return;
        }
        try {
            // Adds a stylesheet link to the page head; any exception from loadUrl is ignored.
            webView.loadUrl("javascript:{ var head = document.getElementsByTagName('head');  var link=document.createElement('link');   link.setAttribute('rel', 'stylesheet');  link.setAttribute('type', 'text/css');  link.setAttribute('href', 'http://cdn.example/js_css/page_inject.css');   head[0].appendChild(link); }");
        } catch (Exception e) {
        }
    }



    @Override
    public void onAdDataReady() {

    }

    /**
     * Both the WebView and the bridge come from initView; before that, or after onDestroy, a load
     * request is ignored.
     */
    private void loadPage() {

        if (webView == null || appInterface == null) {
            return;
        }
        // Each load starts with the error flag cleared and only the loading view visible.
        showError = false;
        showLoading();
        hideNoDataStatic(this);
        hideWebViewStatic(this);
        if (handler != null && timeoutTask != null) {
            // The pending timeout is removed before posting again, so repeated loads keep exactly
            // one timer, counted from the latest load.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, TIMEOUT_MS);
        }
        if (postMode) {
            JSONObject postData = new JSONObject();
            try {
                // POST body starts with phead, then every key from the postData JSON text is
                // copied in; a key present in both overwrites phead. If parsing fails, the body
                // sent is whatever was built so far.
                if (reloadOnResume) {
                    postData.put("phead", BaseCache.getPhead());
                    JSONObject json = new JSONObject(this.postData);
                    Iterator keys = json.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        postData.put(key, json.get(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebViewInterfaceUtils.postUrlData(webView, url, postData);
        } else {
            extraHeaders.clear();
            if (reloadOnResume) {
                extraHeaders.put("phead", appInterface.getPheadJsonString());
            }
            // Referer is chosen by environment, so the map always holds at least that entry when a
            // GET load is issued.
            extraHeaders.put("Referer",
                    EnvConfig.isTestEnv() ? "http://test.host.example/" : "https://host.example/");

            if (extraHeaders.isEmpty()) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, extraHeaders);
            }
            // Only the GET branch marks the page as loaded.
            urlLoaded = true;
            DebugLog.log(url);
        }
    }

    private void loadRewardIcon() {
        // Requests the my_icon config; only a result.status of 1 is used, and only the first entry
        // of data.items.
        AdManager2.getInstance().loadConfig("my_icon", new AdManager2.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject jsonObject = json.optJSONObject("result");
                if (jsonObject != null && jsonObject.optInt("status") == 1) {

                    JSONObject jsonData = json.optJSONObject("data");
                    JSONArray array = jsonData.optJSONArray("items");
                    JSONObject object = null;
                    try {
                        object = array.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (object == null) {
                        return;
                    }
                    JSONObject action = object.optJSONObject("action");
                    String title = object.optString("title");
                    String imgUrl = object.optString("before_click_img_url");

                    // Without an action object, the icon state is left as it was.
                    if (action == null) {
                        return;
                    }
                    // Stored as the action's JSON text, which UrlRouter.launch receives when the
                    // icon is tapped.
                    setRewardAction(UserCenterFragment.this, action.toString());
                    // The config callback may come after the fragment leaves its activity, and the
                    // views are updated on the UI thread.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (TextUtils.isEmpty(getRewardAction(UserCenterFragment.this))) {
                                getFloatingLayout(UserCenterFragment.this).setVisibility(View.GONE);
                            } else {
                                getFloatingLayout(UserCenterFragment.this).setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(title)) {
                                    getFloatingTitle(UserCenterFragment.this).setVisibility(View.VISIBLE);
                                    // Titles are capped at four characters, e.g. a six-character
                                    // title shows only its first four.
                                    getFloatingTitle(UserCenterFragment.this).setText(title.length() <= 4 ? title : title.substring(0,4));
                                } else {
                                    getFloatingTitle(UserCenterFragment.this).setVisibility(View.GONE);
                                }
                                if(!TextUtils.isEmpty(imgUrl)){
                                    // URLs ending in .gif load as animated GIFs through Glide;
                                    // other URLs load as static images.
                                    if(imgUrl.endsWith(".gif")){
                                        Glide.with(getActivity()).asGif().load(imgUrl).into(getFloatingIcon(UserCenterFragment.this));
                                    }else {
                                        Glide.with(getActivity()).load(imgUrl).into(getFloatingIcon(UserCenterFragment.this));
                                    }
                                }

                            }

                        }
                    });

                }
            }

            @Override
            public void onFailure(String status) {

            }
        });
    }


    private void showWebView() {
        // Each visibility helper returns early when the view is null or already in the target
        // state; the web view is hidden as INVISIBLE, the error view as GONE.
        if (webView == null || webView.getVisibility() == View.VISIBLE) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
    }

    private void hideWebView() {
        if (webView == null || webView.getVisibility() == View.INVISIBLE) {
            return;
        }
        webView.setVisibility(View.INVISIBLE);
    }

    private void showNoDataView() {
        if (noDataView == null || noDataView.getVisibility() == View.VISIBLE) {
            return;
        }
        noDataView.setVisibility(View.VISIBLE);
    }

    private void hideNoData() {
        if (noDataView == null || noDataView.getVisibility() == View.GONE) {
            return;
        }
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void addActionBarMenu(View menuView) {
        //占位
    }

    @Override
    public void hideLoading() {
        // Stops the spinner only when it is showing, so repeated calls do not restart or stop it
        // twice.
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Starts the spinner only if it is not already visible, so repeated loads do not restart
        // it.
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.startLoading();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);

        if (webView != null) {
            // The WebView and its bridge are torn down here and nulled, so later runJs, injectCss
            // and loadPage calls return early.
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (appInterface != null) {
            appInterface.destory();
            appInterface = null;
        }
        if (noDataView != null) {
            noDataView.setRefrshBtClickListner(null);
            noDataView = null;
        }
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView = null;
        }
        if (handler != null) {
            // The Handler is removed from both managers and its timeout removed before it is
            // dropped, so no message or timeout reaches this fragment afterwards.
            AccountManager.getInstance().removeHandler(handler);
            ResourceManager.getInstance().unregister(handler);

            handler.removeCallbacks(timeoutTask);
            handler = null;
        }

        if (adManager != null) {
            adManager.onDestroy();
            adManager = null;
        }
        timeoutTask = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page lifecycle calls onPause and onResume are sent only while pageEventsEnabled is true.
        if (pageEventsEnabled) {
            runJs("javascript:onPause()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracks the current account token; a changed token is recorded here.
        String session = AccountManager.getInstance().getToken();
        if (lastSession == null) {
            lastSession = session;
        }
        if (!TextUtils.equals(lastSession, session)) {
            lastSession = session;
        }
        if (pageEventsEnabled) {
            runJs("javascript:onResume()");
        }
        if (adManager != null) {
            adManager.onResume();
        }
        // The banner is refreshed only when the fragment is the visible one.
        if (adManager != null && getUserVisibleHint()) {
            adManager.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // First visibility after the fragment is added triggers the first load if none has
            // happened yet.
            if (isAdded() && !urlLoaded) {//还未开始加载

                loadPage();
            }
        }
        if (isVisibleToUser) {
            // Each time the fragment becomes visible, the reward icon config is fetched again.
            loadRewardIcon();
            if(getActivity()==null){
                return;
            }
        }

    }

    @Override
    public void reloadPage() {
        loadPage();
    }

    /**
     * When true, back presses go to the page's onBackPressed unless the WebView is gone or the
     * load failed.
     */
    public boolean handleBackInJs = false;
    public boolean pageEventsEnabled = true;

    @Override
    public boolean handleBackPressed() {
        // Returns true, consuming the back press, when handleBackInJs applies with a live WebView
        // and no load error, or whenever the bridge asks to intercept back presses.
        if (handleBackInJs && webView != null && !showError || appInterface.isInterceptBackPress()) {
            runJs("javascript:onBackPressed()");
            return true;
        }
        return false;
    }

    private void runJs(String js) {
        try {
            // Null, blank or post-destroy calls are ignored, and loadUrl failures are swallowed.
            if (webView == null || js == null || TextUtils.isEmpty(js.trim())) {
                return;
            }
            webView.loadUrl(js);
        } catch (Exception e) {

        }
    }

    @Override
    public void parseLaunchParams() {
        super.parseLaunchParams();
        // After the base class parses launch params, the page is loaded again with them.
        noopHook();
        loadPage();
    }

    @Override
    public void addRegisterMessage(String messageName) {
        // Needs the Handler from onCreateView; earlier calls are dropped and not queued.
        if (messageName == null || TextUtils.isEmpty(messageName.trim()) || handler == null) {
            return;
        }
        if (messageNames == null) {
            messageNames = new ArrayList<>();
        }
        messageNames.add(messageName);
        // The name's hash becomes the message code ResourceManager uses to reach this Handler, and
        // initHandler re-registers these names when the Handler is rebuilt.
        ResourceManager.getInstance().register(JsCallFormatter.stringHash(messageName), handler);
    }

    private void showPickerDialog() {

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.mine_info_activity_changeicon_dialog_title)
                .setItems(R.array.picture_choose_type_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        boolean showed = false;
                        if (i == 0) {
                            // Item 0 opens the album with request code 3; any other item opens the
                            // camera with code 2 after choosing a new file path, and
                            // onActivityResult checks for these two codes.
                            showed = ImagePicker.openAlbum(getActivity(), 3);
                        } else {
                            setFilePath(UserCenterFragment.this, AppConfig.imageDir + File.separator + ImagePicker.createImageName());
                            showed = ImagePicker.openCamera(getActivity(), 2, getFilePath(UserCenterFragment.this));
                        }
                        // When the picker could not be opened, only a toast is shown; the pending
                        // file callback stays set.
                        if (!showed) {
                            Toast.makeText(getContext(), R.string.mine_info_activity_open_app_error_tips, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // On cancel, both pending callbacks receive null and are cleared, ending the
                // page's file request with no file.
                if (getFileCallback(UserCenterFragment.this) != null) {
                    getFileCallback(UserCenterFragment.this).onReceiveValue(null);
                    setFileCallback(UserCenterFragment.this, null);
                }
                if (getFileCallbackArray(UserCenterFragment.this) != null) {
                    getFileCallbackArray(UserCenterFragment.this).onReceiveValue(null);
                    setUploadCallback(UserCenterFragment.this, null);
                }
            }
        }).create().show();

    }

    @Override
    public void onOpenFile(ValueCallback<Uri> callback, String accept) {
        // The single-file callback is held until onActivityResult or the dialog cancel answers it.
        fileCallback = callback;
        showPickerDialog();
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {

        fileCallbackArray = filePathCallback;
        showPickerDialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 3: system album, 2: system camera (started by showPickerDialog through the activity)
        if (requestCode != 3 && requestCode != 2) {
            // Results for other request codes are left to other handlers.
            return;
        }
        // Both callbacks get the file chosen for this result, and all pending picker state is then
        // cleared so a later result cannot reuse it.
        WebViewInterfaceUtils.answerFileChooser(fileCallback, fileCallbackArray,
                WebViewInterfaceUtils.pickedFile(getContext(), requestCode, resultCode, intent, filePath));
        filePath = null;
        fileCallback = null;
        fileCallbackArray = null;
    }

    public void applyAdConfig(String ad)
    {

        // A blocked channel gets no banner, and adRequested stays false in that case.
        if (AppPrefs.isChannelBlocked()) {
            return;
        }
        if (TextUtils.isEmpty(ad) || adRequested) {
            return;
        }
        // Set before parsing, so a malformed config still blocks any later call.
        adRequested = true;

        JSONObject adObject = null;
        try {
            adObject = new JSONObject(ad);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (adObject == null) {

            return;
        }
        taskCode = adObject.optString("taskCode");
        uuId = adObject.optString("uuId");
        JSONArray adInfoArray = adObject.optJSONArray("adInfos");
        if (adInfoArray == null) {

            return;
        }

        List<AdInfoBean> adInfoBeanList = new ArrayList<>();
        // Each adInfos entry becomes an AdInfoBean sharing the top-level taskCode and uuId; e.g.
        // two entries give two beans with the same taskCode. If an entry cannot be read, a bean
        // with default fields is still added.
        for (int i = 0; i < adInfoArray.length(); i++) {

            AdInfoBean adInfoBean = new AdInfoBean();

            try {
                JSONObject object = adInfoArray.getJSONObject(i);
                adInfoBean.setCodeId(object.optString("codeId"));
                adInfoBean.setAdId(object.optInt("adId"));
                adInfoBean.setSpaceId(object.optInt("spaceId"));
                adInfoBean.setShowType(object.optString("showType"));
                adInfoBean.setComeId(object.optString("comeId"));
                adInfoBean.setImageSizeX(object.optInt("imageSizeX"));
                adInfoBean.setImageSizeY(object.optInt("imageSizeY"));
                adInfoBean.setRenderType(object.optString("renderType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            adInfoBean.setTaskCode(taskCode);
            adInfoBean.setUuId(uuId);
            adInfoBeanList.add(adInfoBean);
        }
       bannerShow(adInfoBeanList);
    }

    private void bannerShow(List<AdInfoBean> adInfoBeanList) {
        // Shows the banners as a wheel of image ads in adContainer, with adEventCallback revealing
        // the caption when shown.
        adManager = BannerAdManager.newInstance(getActivity());
        adManager.setLayoutMode(BannerAdManager.LAYOUT_WHEEL);
        adManager.show(adInfoBeanList, BannerAdManager.STYLE_IMAGE, adContainer, adEventCallback);
    }

    private String serviceInfoStr;


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginEvent(DialogShowEvent event) {
        // Only events of type 1 reload, and only when a page was already loaded and the WebView
        // still exists.
        if (event.type == 1) {
            if (webView != null && urlLoaded) {
                loadPage();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRefreshEvent(RefreshEvent event) {
        // Asks the page to refresh itself through its refresh function rather than reloading the
        // URL.
        runJs(REFRESH_SCRIPT);
    }

    private void noopHook() {
    }

    @Override
    public void onHidden() {
    }

}
