/*
 * Hosts a web page inside a tab fragment: a service item's JSON value sets the URL, GET or POST,
 * headers, title bar style and which native messages the page listens for. onCreateView parses
 * those settings, builds a main-thread handler, a timeout runnable and the WebView with its
 * JavaScript bridge, then loads the page if the tab is visible. Load state lives in loadError and
 * timedOut: loadPage resets them, the web clients and the 30-second timeout set them, and the
 * progress callback reads them to show either the page or a no-data view. Native events reach the
 * page as javascript: URLs, mostly through evaluateJs.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.gardetor.bearsports.view.component.WebActionBar;
import com.gardetor.bearsports.webview.appinterface.BaseWebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.shuixin.cywz.R;
import com.valrevik.base.view.component.CarNoDataView;
import com.valrevik.base.widget.LoadingView;
import com.valrevik.base.widget.SwipeRefreshWebView;

import app.webview.ChooserChromeClient;
import app.step.StepCounter;
import app.holder.RefreshEvent;
import app.holder.DialogShowEvent;
import app.holder.IntValueHolder;
import app.holder.IntValueBox;
import app.holder.StatusBean;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;
import account.manager.AccountManager;
import app.ui.ActionBarUtils;
import app.core.host.WebHostCallbacks;
import common.net.BaseCache;
import app.media.ImagePicker;
import app.router.UrlRouter;
import base.bus.LiveDataBus;
import app.config.AppConfig;
import app.config.EnvConfig;
import app.util.AppContextHolder;
import base.util.net.NetworkUtils;
import lib.widget.refresh.listener.OnWebScrollListener;
import permission.PermissionCallback;
import permission.PermissionRequester;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import logging.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives chooser callbacks for page file inputs and step counts from StepCounter; the host
 * callbacks let the JavaScript bridge add menus, register messages and report page metadata back
 * here.
 */
public class WebPageFragment extends ServiceLaunchFragment implements WebHostCallbacks, ChooserChromeClient.ChooserListener, StepCounter.StepListener {
    /**
     * Delay before timeoutRunnable gives up on a load: 30 * 1000 = 30000 ms, counted from each
     * loadPage call.
     */
    public static final long TIMEOUT_MS = 30 * 1000;
    public static final String BONUS_CENTER_KEY = "BONUS_CENTER";
    public static final String REWARD_CENTER_MIX_KEY = "REWARD_CENTER_MIX";
    public static final String RELOAD_XML_JS = "javascript:reloadXML()";
    public static final String STEP_UPDATE_JS = "javascript:stepUpdateCallback()";
    public static final String TO_BONUS_CENTER_SIGN_JS = "javascript:toBonusCenterSign()";
    public static final String ON_REWARD_DIALOG_CLOSE_JS = "javascript:onRewarDialogClose()";
    public static final String REWARD_DIALOG_CLOSE_JS = "javascript:rewardDialogClose()";
    public static final String ADD_YUANBAO_ANIM_JS = "javascript:showAddYuanBaoAnim()";
    /**
     * Reused across GET loads; loadPage clears it first, so headers from an earlier load never
     * carry over.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();
    private String pageUrl, pageTitle;

    String serviceCode;
    private boolean titleBarImmerse;
    /**
     * Set by onReceivedError, by the timeout and by the progress callback when there is no
     * network; only loadPage and in-page navigation reset it.
     */
    private boolean loadError = false;
    /**
     * Marks that the timeout already showed the no-data view, so the next 100% progress event is
     * ignored once instead of revealing the web view.
     */
    private boolean timedOut = false;
    private boolean withHead = true;
    private boolean canBlockNetworkImg = false;
    private boolean reloadWhenLogin = true;
    private WebActionBar actionBar;

    private WebView webView;
    private WebAppInterface webAppInterface;
    private SwipeRefreshWebView refreshWebView;
    private CarNoDataView noDataView;
    private LoadingView loadingView;

    private EditText testUrlInput;
    private Button testButton;
    private Handler handler;
    private Runnable timeoutRunnable;

    private String shareTitle;
    private String shareUrl;
    private String shareImage;
    /**
     * Only one of the two upload callbacks is normally pending: the single-Uri form comes from
     * onOpenFile, the array form from onFileChooser.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Camera output path chosen in showImagePicker and read back in onActivityResult; cleared
     * after each result.
     */
    private String imagePath;
    /**
     * Last scroll offset, kept so the immersive title bar can be restyled correctly when the tab
     * becomes visible again.
     */
    private int lastScrollY;
    private StepCounter stepCounter;
    private int step;

    private ViewGroup rootView;
    private LinearLayout menuContainer;
    /**
     * Message names the page asked to be told about; each is registered with ResourceManager under
     * JsCallFormatter.stringHash of the name, and the handler matches msg.what against the same
     * hash.
     */
    private ArrayList<String> registerMessages = null;
    /**
     * Becomes true only on the GET path of loadPage; setUserVisibleHint uses it to avoid reloading
     * an already loaded tab.
     */
    public boolean loaded = false;
    private boolean usePost = false;
    private String postData = null;
    private boolean showToolbar = false;
    private boolean takeOverBackPressed = false;
    private boolean callbackWhenResumeAndPause = true;
    private boolean callbackNativeLoginSuccess = false;
    private boolean showTitle = true;
    private String backLaunchParams;
    private String lastToken;
    private boolean injectCss = false;
    private String injectJsContent;
    private String from;
    private DisplayImageOptions displayOptions = new DisplayImageOptions
            .Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private ValueCallback<Uri[]> uploadCallbackArray;

    /**
     * Arguments are read back by the inherited fragment setup, which fills serviceItem that
     * parseServiceItem later reads.
     */
    public static WebPageFragment newInstance(ServiceItemInfo item, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_service", item);
        bundle.putInt("extra_position", position);

        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The view's tag must be a JSONObject; a non-empty "action" wins and is routed natively,
     * otherwise the "javascript" string is run in this page on click.
     */
    @Override
    public void addActionBarMenu(View view) {
        @SuppressWarnings("SpellCheckingInspection") JSONObject item = (JSONObject) view.getTag();
        final String action = item.optString("action");
        if (!TextUtils.isEmpty(action)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.launch(getActivity(), action);
                }
            });
        } else {
            final String javascript = item.optString("javascript");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(javascript);
                }
            });
        }

        // Gives the menu item the theme's borderless ripple; the TypedArray is recycled right
        // after reading, as the platform requires.
        int[] attrs = new int[]{android.R.attr.selectableItemBackgroundBorderless};
        TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
        view.setBackgroundResource(typedArray.getResourceId(0, 0));
        typedArray.recycle();

        actionBar.addMenu(view);
    }

    /**
     * Overload for the platform WebView: it only remembers the share data that the immersive title
     * bar uses while scrolling; nothing is stored when the action bar is not yet built.
     */
    @Override
    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, WebView webView) {
        if (actionBar != null) {
            this.shareTitle = shareTitle;
            this.shareUrl = shareUrl;
            this.shareImage = shareImage;
        }
    }

    @Override
    public void onStepsUpdated(int steps) {
        Log.d("STEP", "stemp = " + steps);
        this.step = steps;
    }

    /**
     * Overload for the other WebView type: besides storing share data it asks the action bar to
     * restyle itself from the page's type and share fields.
     */
    @Override
    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, com.tencent.smtt.sdk.WebView webView) {
        if (actionBar != null) {
            this.shareTitle = shareTitle;
            this.shareUrl = shareUrl;
            this.shareImage = shareImage;
            actionBar.applyStyle(type, shareUrl, shareDesc, shareTitle, shareContent, webView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: parseServiceItem must run before initHandler (which registers
        // registerMessages) and before initView (which reads titleBarImmerse, pageTitle and
        // showTitle), and the handler and timeout must exist before initView and loadPage use
        // them.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_web_layout, container, false);
        parseServiceItem();

        initHandler();
        initRefreshRunnable();
        initView();

        // The step counter is created only once per fragment instance and survives view rebuilds;
        // onDestroy unbinds it.
        if (stepCounter == null) {
            stepCounter = new StepCounter(getActivity(), this);
            stepCounter.startStepService();
        }
        // Loads right away only if the tab is already visible; otherwise setUserVisibleHint starts
        // the first load.
        if (getUserVisibleHint()) {
            if (BONUS_CENTER_KEY.equals(serviceCode)) {
                loadPage();
            } else {
                loadPage();
            }
        }
        // Must come after the view exists, because the observers are bound to the view lifecycle
        // owner.
        observeWxEvents();
        return rootView;
    }

    /**
     * Releases everything the fragment registered: EventBus, the WebView and bridge, and the
     * handler held by AccountManager and ResourceManager, so those singletons stop calling into a
     * dead fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (refreshWebView != null) {
            refreshWebView.finishRefresh();
            refreshWebView = null;
        }
        if (webView != null) {
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (webAppInterface != null) {
            webAppInterface.destory();
            webAppInterface = null;
        }
        if (noDataView != null) {
            noDataView.setRefrshBtClickListner(null);
            noDataView = null;
        }
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView = null;
        }
        if (this.handler != null) {
            AccountManager.getInstance().removeHandler(handler);
            ResourceManager.getInstance().unregister(handler);
            this.handler.removeCallbacks(timeoutRunnable);
            this.handler = null;
        }

        if (stepCounter != null) {
            stepCounter.unbindStepService();
        }

        timeoutRunnable = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the next view makes its own web view and handler (initView, initHandler)
        AccountManager.getInstance().removeHandler(handler);
        ResourceManager.getInstance().unregister(handler);
        handler.removeCallbacks(timeoutRunnable);
        WebViewInterfaceUtils.destroyWebView(webView);
        webView = null;
    }

    /**
     * When callbackWhenResumeAndPause is true (the default), the page learns of pause and resume
     * through global onPause() and onResume() functions.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (callbackWhenResumeAndPause) {
            evaluateJs("javascript:onPause()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // lastToken starts as the first token seen and afterwards follows the current token, so
        // after this block it always equals the value just read.
        String value = AccountManager.getInstance().getToken();
        if (lastToken == null) { // 初始化第一次进入
            lastToken = value;
        }
        if (!TextUtils.equals(lastToken, value)) {
            lastToken = value;
        }
        if (callbackWhenResumeAndPause) {
            evaluateJs("javascript:onResume()");
            Log.e("mo", "onResume-webf" + position);
        }
    }

    /**
     * The first load of a tab is deferred until the tab becomes visible and the fragment is
     * attached; after that, visibility only restyles the window.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.isAdded() && !loaded) {
            if (BONUS_CENTER_KEY.equals(serviceCode)) {
                loadPage();
            } else {
                loadPage();
            }
        }

        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Each visible tab reapplies its own window style, since other tabs in the same
            // activity may have changed it.
            if (!titleBarImmerse) {
                ActionBarUtils.applyWindowStyle(actionBar, activity.getWindow());
            } else {
                ActionBarUtils.applyImmerseStyle(actionBar, activity.getWindow());
                ActionBarUtils.applyShareAction(lastScrollY, actionBar, shareTitle, shareUrl, shareImage);
            }
        }
    }

    @Override
    public void reloadPage() {
        loadPage();
    }
    

    /**
     * Builds the view tree, chooses the title bar, wires the JavaScript bridge under the name
     * "Platform" and installs the chrome, web and download clients; the handler must already exist
     * because the bridge reports back through it.
     */
    private void initView() {
        initTestView();
        // The divider is shown only when the action bar background is pure white, where the bar
        // would otherwise blend into the page.
        rootView.findViewById(R.id.divider).setVisibility((getResources().getColor(R.color.actionbarBackground) == Color.WHITE) ? View.VISIBLE : View.GONE);
        noDataView = (CarNoDataView) rootView.findViewById(R.id.no_data_view);
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });

        menuContainer = (LinearLayout) rootView.findViewById(R.id.actionbar_menu_container);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        refreshWebView = (SwipeRefreshWebView) rootView.findViewById(R.id.webView);
        // Pull-to-refresh starts disabled; the bridge receives refreshWebView and can turn it on.
        refreshWebView.setRefreshEnable(false);
        // A pull asks the page to reload its data via reloadXML() instead of reloading the URL,
        // and tells other EventBus subscribers that a refresh happened.
        refreshWebView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webView != null) {
                    webView.loadUrl(RELOAD_XML_JS);
                    EventBus.getDefault().post(new RefreshEvent());
                }
            }
        });
        refreshWebView.setOnScrollListener(new OnWebScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                lastScrollY = scrollY;
                if (titleBarImmerse) {
                    ActionBarUtils.applyShareAction(scrollY, actionBar, shareTitle, shareUrl, shareImage);
                }
            }
        });
        // The immersive bar needs Lollipop or later; on older systems the normal bar is used even
        // when titleBarImmerse is true.
        if (titleBarImmerse && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar = (WebActionBar) rootView.findViewById(R.id.action_bar_immerse);
            actionBar.setUserInfoTitleStyle(false);
            ActionBarUtils.applyImmerseStyle(actionBar, getActivity().getWindow());
        } else {
            actionBar = (WebActionBar) rootView.findViewById(com.to.tosdk.R.id.action_bar);
            actionBar.setUserInfoTitleStyle(true);
            ActionBarUtils.applyWindowStyle(actionBar, getActivity().getWindow());
        }
        actionBar.setTitle(pageTitle);
        if (showTitle || showToolbar) {
            showActionBar();
        } else {
            hideActionBar();
        }
        // With takeOverBackPressed the page handles the up button itself; otherwise a local
        // broadcast asks the host to handle its slide menu, with close_slide_menu set to false.
        actionBar.setUpToHomeClickOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (takeOverBackPressed) {
                    evaluateJs("javascript:onBackPressed()");
                } else {
                    Intent intent = new Intent("handle_slide_menu");
                    intent.putExtra("close_slide_menu", false);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        });
        webView = refreshWebView.getmWebView();

        // The bridge calls back through handler, for example MSG_REFRESH_COMPLETE, and through
        // this fragment as its container.
        webAppInterface = new WebAppInterface(getActivity());
        webAppInterface.setCallBackHandler(handler);

        webAppInterface.setWebView(webView);
        webAppInterface.setPullToRefreshWebView(refreshWebView);
        webAppInterface.setContainer(this);
        webView.addJavascriptInterface(webAppInterface, "Platform");

        actionBar.setUpToHomeVisibility(false);
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);
        ChooserChromeClient webChromeClient = new ChooserChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // At 100% the refresh indicator stops, then the outcome is chosen: after a timeout
            // nothing changes; without an error the page is revealed; with an error the no-data
            // view stays. Below 100%, losing the network marks the load as failed in advance.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 100) {
                    if (null != refreshWebView) {
                        refreshWebView.finishRefresh();
                        if (null != webView) {
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 2 * 1000);
                        }
                    }
                    if (timedOut) {
                        timedOut = false;
                        return;
                    }
                    // Example: a load whose onReceivedError fired reaches 100% with loadError
                    // true, so the no-data view is shown and the web view and swipe layout are
                    // hidden.
                    if (!loadError) {
                        hideLoading();
                        hideNoDataView();
                        showWebView();
                        showSwipeRefresh();
                        if (injectCss) {
                            injectCss();
                        }
                    } else {
                        showNoDataView();
                        hideLoading();
                        hideWebView();
                        hideSwipeRefresh();
                    }
                    //请求已经完成，移除定时器。
                    if (null != handler && null != timeoutRunnable) {
                        handler.removeCallbacks(timeoutRunnable);
                    }
                } else {
                    if (!NetworkUtils.isNetworkConnected(getActivity()))
                        loadError = true;
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Links handled natively by handleUrlIntent (with the page URL as context) stop here;
            // all others load in this same view with the error flag reset for the new page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, pageUrl)) {
                    return true;
                }

                loadError = false;
                view.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Links ending in ".apk" are opened with an ACTION_VIEW intent; other downloads go
                // through the bridge's downloadFile once storage permission is present.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    String fileName = null;

                    if (!TextUtils.isEmpty(contentDisposition)) {
                        int index = contentDisposition.indexOf("filename=");
                        if (index >= 0) {
                            fileName = contentDisposition.substring(index + "filename=".length());
                        }
                    }
                    try {
                        Log.i("TAG_DEBUG_UPDATE_APP", "onDownloadStart ");
                        if (PermissionRequester.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // The saved name is "/" plus the current time in milliseconds plus
                            // ".apk", for example "/1234.apk" at time 1234.
                            webAppInterface.downloadFile("/" + System.currentTimeMillis() + ".apk", url, "");

                        } else {
                            // Permission is requested asynchronously; the download starts in the
                            // granted callback.
                            PermissionRequester.with(getActivity())
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request(new PermissionCallback() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            webAppInterface.downloadFile("/" + System.currentTimeMillis() + ".apk", url, "");
                                            Toast.makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void noPermission(List<String> noGranted, boolean hasPermanentDenied) {
                                            Toast.makeText(AppContextHolder.getInstance().getContext(), "您拒绝了储存权限，请往权限设置页手动打开", Toast.LENGTH_LONG).show();
                                            Toast.makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        Log.e("TAG_DEBUG_UPDATE_APP", "Exception ：" + e.toString());
                    }
                }
            }
        };
        webView.setDownloadListener(downloadListener);
    }

    private void initHandler() {
        // Runs on the main looper so page loads and JavaScript calls triggered by account or
        // resource messages happen on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the fragment is detached are dropped.
                if (isDetached()) {
                    return;
                }
                int hash = msg.what;
                switch (hash) {
                    case 11001: // login succeeded
                        DebugLog.log(pageUrl);
                        // Login reloads the page only when reloadWhenLogin is true (the default).
                        if (reloadWhenLogin) {
                            loadPage();
                        }
                        break;
                    case 11010: // reload request
                        loadPage();
                        break;
                    case BaseWebAppInterface.MSG_REFRESH_COMPLETE: // stop the pull-to-refresh indicator
                        if (null != refreshWebView) {
                            refreshWebView.finishRefresh();
                        }
                        break;
                }

                // Runs for every message, including the ones above, so a registered name whose
                // hash equals a built-in code gets both behaviours.
                if (registerMessages != null && !registerMessages.isEmpty()) { // 注册后的消息
                    int len = registerMessages.size();
                    for (int i = 0; i < len; i++) {
                        String message = registerMessages.get(i);
                        if (message != null && !TextUtils.isEmpty(message.trim())) {
                            if (hash == JsCallFormatter.stringHash(message)) {
                                // The page's handleMessage() receives the message name and msg.obj
                                // as arguments, formatted by JsCallFormatter.
                                evaluateJs(JsCallFormatter.injectArgs("javascript:handleMessage()", message, msg.obj));
                            }
                        }
                    }
                }
            }
        };

        // AccountManager keeps this handler until onDestroyView or onDestroy removes it.
        AccountManager.getInstance().addHandler(handler);

        // Each non-blank name gets a ResourceManager registration; blank or null entries are
        // skipped here and in handleMessage.
        if (registerMessages != null && !registerMessages.isEmpty()) {
            ResourceManager resourceManager = ResourceManager.getInstance();
            for (String message : registerMessages) {
                if (message != null && !TextUtils.isEmpty(message.trim())) {
                    resourceManager.register(JsCallFormatter.stringHash(message), handler);
                }
            }
        }
    }

    /**
     * All four observers stop with the view lifecycle, and each answers the JavaScript callback
     * name saved on the bridge with true or false.
     */
    private void observeWxEvents() {
        LiveDataBus.get()
                .with("sdhWxAuthSuccess")
                .observe(getViewLifecycleOwner(), new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        // The success result is posted to the UI thread before it reaches the
                        // bridge; the failure observer calls the bridge directly.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != webAppInterface && !TextUtils.isEmpty(webAppInterface.callbackJs)) {
                                    webAppInterface.callbackResult(webAppInterface.callbackJs, true);
                                }
                            }
                        });
                    }
                });

        LiveDataBus.get()
                .with("sdhWxAuthFail")
                .observe(getViewLifecycleOwner(), new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        if (null != webAppInterface && !TextUtils.isEmpty(webAppInterface.callbackJs)) {
                            webAppInterface.callbackResult(webAppInterface.callbackJs, false);
                        }
                    }
                });


        LiveDataBus.get()
                .with("sdhWxShareSuccess")
                .observe(getViewLifecycleOwner(), new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        // When the bridge has hasReward set, a StatusBean(2) is broadcast and the
                        // activity finishes before the page's share callback is answered.
                        if (webAppInterface != null && webAppInterface.hasReward) {
                            EventBus.getDefault().post(new StatusBean(2));
                            getActivity().finish();
                        }
                        if (null != webAppInterface && !TextUtils.isEmpty(webAppInterface.shareCallbackJs)) {
                            webAppInterface.callbackResult(webAppInterface.shareCallbackJs, true);
                        }
                    }
                });

        LiveDataBus.get()
                .with("sdhWxShareFailed")
                .observe(getViewLifecycleOwner(), new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        if (null != webAppInterface && !TextUtils.isEmpty(webAppInterface.shareCallbackJs)) {
                            webAppInterface.callbackResult(webAppInterface.shareCallbackJs, false);
                        }
                    }
                });

    }

    /**
     * The URL input and button are hidden unless the test environment is active; there the button
     * replaces pageUrl with the typed text and reloads.
     */
    private void initTestView() {
        testUrlInput = (EditText) rootView.findViewById(R.id.edtText);
        testButton = (Button) rootView.findViewById(R.id.btn);
        testUrlInput.setVisibility(View.GONE);
        testButton.setVisibility(View.GONE);
        if (EnvConfig.isTestEnv()) {
            testUrlInput.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.VISIBLE);
            testUrlInput.setText("https://test.webhost.example/icp/");
            testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageUrl = testUrlInput.getText().toString();
                    loadPage();
                }
            });
        }
    }

    /**
     * Event types: 2 calls toBonusCenterSign() only on the BONUS_CENTER tab; 1 reloads data on the
     * BONUS_CENTER or REWARD_CENTER_MIX tab; 3 reloads data on any tab with a live web view.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onBonusEvent(DialogShowEvent msg) {
        if (msg.type == 2 && null != webView && BONUS_CENTER_KEY.equals(serviceCode)) {
            evaluateJs(JsCallFormatter.injectArgs("javascript:" + "toBonusCenterSign()"));
        } else if (msg.type == 1 && null != webView && (BONUS_CENTER_KEY.equals(serviceCode) || REWARD_CENTER_MIX_KEY.equals(serviceCode))) {
           if (webView != null)webView.loadUrl(RELOAD_XML_JS);
        } else if (msg.type == 3 && null != webView){
            if (webView != null){
                webView.loadUrl(RELOAD_XML_JS);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onWxLoginEvent(IntValueBox bonus) {

    }

    /**
     * Only the visible tab plays the animation, with the event's value passed as the argument.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onYuanBaoEvent(IntValueHolder msg) {
        if (getUserVisibleHint()) {
            evaluateJs(JsCallFormatter.injectArgs(ADD_YUANBAO_ANIM_JS, msg.getValue()));
        }
    }

    /**
     * Only a "launch" of "launch_main_tab" fills the page settings; any other value leaves the
     * field defaults, though serviceCode is still set. Flags missing from launchParams take the
     * defaults shown, such as titleBarImmerse true and usePost false.
     */
    private void parseServiceItem() {
        if (serviceItem != null) {
            try {
                JSONObject jsonObject = new JSONObject(serviceItem.getValue());
                this.serviceCode = serviceItem.getCode();
                String launch = jsonObject.optString("launch");
                if (launch.equals("launch_main_tab")) {
                    JSONObject json = jsonObject.optJSONObject("launchParams");
                    this.tab = json.optString("tab");
                    this.pageUrl = json.optString("htmlUrl");
                    this.pageTitle = json.optString("title");
                    this.titleUrl = json.optString("titleUrl");
                    this.withHead = json.optBoolean("withHead", true);
                    this.showToolbar = json.optBoolean("showToolbar", false);
                    this.usePost = json.optBoolean("usePost", false);
                    this.postData = json.optString("postData");
                    this.canBlockNetworkImg = json.optBoolean("canBlockNetworkImg", true);
                    this.reloadWhenLogin = json.optBoolean("reloadWhenLogin", true);
                    this.callbackNativeLoginSuccess = json.optBoolean("callbackNativeLoginSuccess", false);
                    this.backLaunchParams = json.optString("backLaunchParams");
                    this.takeOverBackPressed = json.optBoolean("takeOverBackPressed", false);
                    this.callbackWhenResumeAndPause = json.optBoolean("callbackWhenResumeAndPause", true);
                    this.showTitle = json.optBoolean("showTitle", true);
                    this.from = json.optString("from");
                    this.injectCss = json.optBoolean("injectCss", false);
                    this.injectJsContent = json.optString("injectJsContent");
                    this.titleBarImmerse = json.optBoolean("isTitleBarImmerse", true);

                    // Each array element is kept as its string form; registerMessages is created
                    // only when there is at least one element.
                    JSONArray registerMessage = json.optJSONArray("registerMessage");
                    if (registerMessage != null) {
                        int len = registerMessage.length();
                        for (int i = 0; i < len; i++) {
                            if (registerMessages == null) {
                                registerMessages = new ArrayList<String>();
                            }
                            registerMessages.add(registerMessage.get(i).toString());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fires 30000 ms after loadPage if progress never reached 100%: it marks the load failed and
     * timed out and shows the no-data view.
     */
    private void initRefreshRunnable() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                loadError = true;

                if (refreshWebView != null) {
                    refreshWebView.finishRefresh();
                }
                hideWebView();
                hideLoading();
                showNoDataView();
            }
        };
    }

    // 隐藏无数据页
    private void hideNoDataView() {
        if (null != noDataView && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    //显示无数据页
    private void showNoDataView() {
        if (null != noDataView && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    //隐藏web页
    private void hideWebView() {
        if (webView != null && webView.getVisibility() != View.INVISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    //显示web页
    private void showWebView() {
        if (webView != null && webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a stylesheet link to the first head element of the loaded page; it runs after each
     * successful load when injectCss is true, and any error is ignored.
     */
    private void injectCss() {
        if (webView != null) {
            try {
                webView.loadUrl("javascript:{ var head = document.getElementsByTagName('head');  var link=document.createElement('link');   link.setAttribute('rel', 'stylesheet');  link.setAttribute('type', 'text/css');  link.setAttribute('href', 'http://assets.example/js_css/page_inject.css');   head[0].appendChild(link); }");
            } catch (Exception exception) {

            }
        }
    }

    private void showSwipeRefresh() {
        if (null != refreshWebView && refreshWebView.getVisibility() != View.VISIBLE) {
            refreshWebView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSwipeRefresh() {
        if (null != refreshWebView && refreshWebView.getVisibility() != View.INVISIBLE) {
            refreshWebView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideActionBar() {
        if (null != actionBar) {
            actionBar.setVisibility(View.GONE);
        }
    }

    private void showActionBar() {
        if (null != actionBar) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The visibility check keeps the loading animation from being stopped or started twice.
     */
    @Override
    public void hideLoading() {
        if (null != loadingView && loadingView.getVisibility() != View.GONE) {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (null != loadingView && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.startLoading();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted to the UI thread so the bridge can call it from any thread.
     */
    @Override
    public void showMenuContainer() {
        if (menuContainer != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * By Java precedence this reads (takeOverBackPressed && webView != null && !loadError) || the
     * bridge intercepting back; either case sends onBackPressed() to the page and consumes the
     * press.
     */
    @Override
    public boolean handleBackPressed() {
        if (takeOverBackPressed && webView != null && !loadError || webAppInterface.isInterceptBackPress()) {
            evaluateJs("javascript:onBackPressed()");
            return true;
        }
        return false;
    }


    /**
     * The action bar refresh is posted to the UI thread and skipped when the fragment has no
     * activity.
     */
    @Override
    public void refreshActionBar() {
        if (null != actionBar) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != actionBar) {
                            actionBar.refresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reloads the page after the inherited launch parameters are parsed again.
     */
    @Override
    public void parseLaunchParams() {
        super.parseLaunchParams();
        hookEmpty();
        loadPage();
    }

    private void hookEmpty() {
    }

    /**
     * Does nothing until initView has built the web view and bridge. Each call resets the error
     * flags, shows the loading view, restarts the 30000 ms timeout and then either POSTs or GETs
     * pageUrl.
     */
    private void loadPage() {
        if (webView != null && webAppInterface != null) {
            loadError = false;
            timedOut = false;
            showLoading();
            hideNoDataView();
            hideWebView();
            if (null != handler && null != timeoutRunnable) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
            }
            if (usePost) {
                // The POST body starts with phead when withHead is true, then copies every key
                // from postData, so a postData key named "phead" replaces the one added here.
                JSONObject map = new JSONObject();
                try {
                    if (withHead) {
                        map.put("phead", BaseCache.getPhead());
                    }
                    JSONObject obj = new JSONObject(postData);
                    for (Iterator iterator = obj.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        map.put(key, obj.get(key));
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {

                    }
                }
                WebViewInterfaceUtils.postUrlData(webView, pageUrl, map);
            } else {
                headers.clear();
                if (withHead) {
                    headers.put("phead", webAppInterface.getPheadJsonString());
                }
                // The Referer is always added, so headers is never empty here and the two-argument
                // loadUrl always runs.
                headers.put("Referer", EnvConfig.isTestEnv() ? "http://test.webhost.example/" : "https://webhost.example/");
                if (headers.isEmpty()) {
                    webView.loadUrl(pageUrl);
                } else {
                    webView.loadUrl(pageUrl, headers);
                }
                loaded = true;
                DebugLog.log( pageUrl);

            }
        }
    }

    /**
     * Every native-to-page call goes through here: it posts to the UI thread, skips blank scripts
     * and a destroyed web view, and swallows the exception thrown when the fragment has no
     * activity.
     */
    private void evaluateJs(final String js) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        if (js != null && !TextUtils.isEmpty(js.trim())) {
                            webView.loadUrl(js);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Registers a message name at runtime; it needs a live handler, and a repeated name is added
     * and registered again.
     */
    @Override
    public void addRegisterMessage(String message) {
        if ((message != null) && (!TextUtils.isEmpty(message.trim())) && (this.handler != null)) {
            if (this.registerMessages == null) {
                this.registerMessages = new ArrayList<String>();
            }
            this.registerMessages.add(message);
            ResourceManager.getInstance().register(JsCallFormatter.stringHash(message), this.handler);
        }
    }


    /**
     * Stores the old single-file callback and lets the user choose album or camera.
     */
    @Override
    public void onOpenFile(ValueCallback<Uri> valueCallback, String type) {
        uploadCallback = valueCallback;
        showImagePicker();
    }

    /**
     * Choice 0 opens the album with request code 3; any other choice opens the camera with request
     * code 2, writing to a new file under AppConfig.imageDir. A toast reports when neither app can
     * be opened.
     */
    private void showImagePicker() {
        new AlertDialog.Builder(getContext()).setTitle(R.string.mine_info_activity_changeicon_dialog_title).setItems(R.array.picture_choose_type_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean result;
                if (which == 0) {
                    //album
                    result = ImagePicker.openAlbum(getActivity(), 3);
                } else {
                    //camera
                    imagePath = AppConfig.imageDir + File.separator + ImagePicker.createImageName();
                    result = ImagePicker.openCamera(getActivity(), 2, imagePath);
                }
                if (!result) {
                    Toast.makeText(getContext(), R.string.mine_info_activity_open_app_error_tips, Toast.LENGTH_SHORT).show();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                if (uploadCallbackArray != null) {
                    uploadCallbackArray.onReceiveValue(null);
                    uploadCallbackArray = null;
                }
            }
        }).create().show();
    }


    /**
     * Stores the array-style callback; the same picker serves both callback styles.
     */
    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {
        uploadCallbackArray = filePathCallback;
        showImagePicker();
    }

    // 3: system album, 2: system camera (the activity hands the result on); the page gets the image, or null
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 3 && requestCode != 2) {
            return;
        }
        // Both callbacks are answered with the picked file, then all chooser state is cleared so
        // the next chooser starts fresh.
        WebViewInterfaceUtils.answerFileChooser(uploadCallback, uploadCallbackArray,
                WebViewInterfaceUtils.pickedFile(getContext(), requestCode, resultCode, data, imagePath));
        imagePath = null;
        uploadCallback = null;
        uploadCallbackArray = null;
    }

}
