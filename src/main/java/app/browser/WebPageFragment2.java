/*
 * Hosts one web page per service tab inside a pull-to-refresh web view, configured from the JSON
 * launch parameters of a ServiceItemInfo. onCreateView parses those parameters, builds a
 * main-thread Handler and a load-timeout task, wires the views and the JavaScript bridge, then
 * loads the page once the fragment is visible. The chrome client, the web view client and the
 * timeout task share the loadFailed and timedOut flags, which decide whether the page, the spinner
 * or the no-data view ends up shown. Native events from EventBus, LiveDataBus, the Handler and the
 * step counter reach the page as javascript: URLs run through loadJs.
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
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.gardetor.bearsports.webview.appinterface.X5WebViewAppInterface;
import com.shuixin.cywz.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valrevik.base.view.component.CarNoDataView;
import com.valrevik.base.widget.LoadingView;
import com.valrevik.base.widget.SwipeRefreshX5WebView;

import base.util.net.NetworkUtils;
import app.util.AppContextHolder;
import app.webview.TencentChooserClient;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;
import app.step.StepCounter;
import app.holder.DialogShowEvent;
import app.holder.IntValueBox;
import app.holder.IntValueHolder;
import app.holder.RefreshEvent;
import app.holder.StatusBean;
import account.manager.AccountManager;
import base.bus.LiveDataBus;
import app.config.AppConfig;
import app.config.EnvConfig;
import lib.widget.refresh.listener.OnWebScrollListener;
import permission.PermissionCallback;
import permission.PermissionRequester;
import app.ui.ActionBarUtils;
import app.core.host.WebHostCallbacks;
import common.net.BaseCache;
import app.media.ImagePicker;
import app.router.UrlRouter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import logging.DebugLog;
import org.greenrobot.eventbus.EventBus;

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

/**
 * Implements WebHostCallbacks so the bridge object, given this fragment through setContainer, can
 * reload the page, toggle the loading view and add action-bar menus; it also receives file-chooser
 * requests and step-count updates.
 */
public class WebPageFragment2 extends ServiceLaunchFragment implements WebHostCallbacks,  TencentChooserClient.ChooserListener,StepCounter.StepListener {

    /**
     * 30 * 1000L gives 30,000 ms. loadPage posts timeoutTask with this delay and the chrome client
     * removes it at 100% progress, so a page still loading after 30 seconds is replaced by the
     * no-data view.
     */
    public static final long TIMEOUT_MS = 30 * 1000L; // 页面加载超时时间

    /**javascript.call*/
    public static  final String JS_RELOAD_XML="javascript:reloadXML()";

    /**
     * Used by onYuanBaoEvent, which passes it through JsCallFormatter.injectArgs with the event's
     * integer value.
     */
    public static final String JS_SHOW_YUANBAO_ANIM = "javascript:showAddYuanBaoAnim()";

    public static  final String JS_STEP_UPDATE_CALLBACK="javascript:stepUpdateCallback()";

    /**
     * Run in the page only for DialogShowEvent type 2, and only when serviceCode equals
     * TYPE_BONUS_CENTER.
     */
    public static  final String JS_TO_BONUS_CENTER_SIGN="javascript:toBonusCenterSign()";

    /**
     * Compared against serviceCode to pick which page scripts a DialogShowEvent triggers.
     */
    public static final String TYPE_BONUS_CENTER = "BONUS_CENTER";

    public static final String TYPE_REWARD_CENTER_MIX = "REWARD_CENTER_MIX";

    public static final String JS_ON_REWARD_DIALOG_CLOSE = "javascript:onRewarDialogClose()";
    public static final String JS_REWARD_DIALOG_CLOSE = "javascript:rewardDialogClose()";

    private ViewGroup rootView;
    private SwipeRefreshX5WebView refreshWebView;

    private WebView webView;
    private X5WebViewAppInterface appInterface;

    private CarNoDataView noDataView;
    private LoadingView loadingView;

    private Handler handler;
    private Runnable timeoutTask;

    private String pageUrl;

    private String pageTitle;

    /**
     * Header map reused by every GET load; loadPage clears it first, so headers from an earlier
     * load never carry over.
     */
    private HashMap<String, String> head = new HashMap<>();

    /**
     * Set by onReceivedError, by an offline progress update and by the timeout task. Cleared by
     * loadPage and before each in-page navigation. Read at 100% progress to choose between the
     * page and the no-data view, and by handleBackPressed.
     */
    private boolean loadFailed = false;

    /**
     * Set only by the timeout task, so that a 100% progress that arrives after the timeout leaves
     * the no-data view in place; the chrome client clears it once it has done so.
     */
    private boolean timedOut = false;

    private boolean withHead = true; //判断是否需要发送header

    private boolean canBlockNetworkImg = false;

    private EditText testEditText;
    private Button testButton;

    private boolean reloadWhenLogin = true;

    /**
     * Page-declared message names. The hash of each name is registered with ResourceManager, and
     * the handler forwards messages whose what matches a hash to the page. Stays null until the
     * first name is added.
     */
    private ArrayList<String> registerMessages = null;

    /**
     * Set only by the GET branch of loadPage; setUserVisibleHint loads the page only while it is
     * false.
     */
    private boolean pageLoaded = false;

    private boolean usePost = false;
    private String postData = null;

    private boolean showToolbar = false;

    private boolean takeOverBackPressed = false;

    /**
     * When true, onPause and onResume run the page's onPause()/onResume() scripts.
     */
    private boolean callbackOnResumePause = true;

    private boolean callbackNativeLoginSuccess = false;

    private boolean showTitle = true;

    private String backLaunchParams;

    private boolean injectCss = false;

    /**
     * Token seen at the last onResume; filled on the first resume and replaced whenever
     * AccountManager reports a different token.
     */
    private String lastToken;

    private String fromSource;

    private String injectJsContent;

    //是否使用沉浸式标题栏，默认使用
    private boolean titleBarImmerse;

    private WebActionBar actionBar;

    private StepCounter stepCounter;
    /**
     * Latest count pushed by the step counter through onStepsUpdated.
     */
    private int step;

    private String shareTitle;
    private String shareLink;
    private String shareImage;
    /**
     * Last value reported by the scroll listener, kept so setUserVisibleHint can reapply the share
     * action for the current scroll position.
     */
    private int lastScrollY;

    /**
     * Pending single-file and multi-file chooser callbacks. Only one is set per request; both are
     * answered and cleared in onActivityResult or when the picker dialog is cancelled.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Output path for a camera capture, chosen before the camera opens and passed to pickedFile
     * when the result comes back.
     */
    private String imagePath;

    private LinearLayout menuContainer;

    private String serviceCode;

    /**图片加载 显示*/
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true).build();




    /**
     * Packs the service item and its position into the arguments under "extra_service" and
     * "extra_position" rather than using constructor parameters.
     */
    public static WebPageFragment2 newInstance(ServiceItemInfo item, int position) {
        WebPageFragment2 fragment = new WebPageFragment2();
        Bundle args = new Bundle();
        args.putSerializable("extra_service", item);
        args.putInt("extra_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The registration is undone in onDestroy; EventBus throws if the same subscriber is
     * registered twice, hence the isRegistered check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**当frameent需要处理eventbus 需要当前fragment 已注册。*/
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: parseServiceItem fills the flags initView reads
        // (titleBarImmerse, showTitle, pageTitle), and initMessageHandler must run before initView
        // because the bridge is given the handler there.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_x5_web_layout, container, false);

        parseServiceItem();
        initMessageHandler();
        initTimeoutTask();
        initView();

        // The step counter is created once per fragment instance, so it survives view recreation
        // and is unbound only in onDestroy.
        if (stepCounter == null) {
            stepCounter = new StepCounter(getActivity(), this);
            stepCounter.startStepService();
        }

        // Loads at once only when already visible; otherwise setUserVisibleHint performs the first
        // load when the page becomes visible.
        if (getUserVisibleHint()) {
            if (TYPE_BONUS_CENTER.equals(serviceCode)){
                loadPage();
            } else {
                loadPage();
            }
        }
        observeShareEvents();
        return rootView;
    }

    /**
     * Tears down the fragment: unregisters from EventBus, releases the web view and bridge, and
     * detaches the handler from AccountManager and ResourceManager so they stop posting to it. It
     * also removes any pending timeout, so the timeout task cannot touch released views.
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
            AccountManager.getInstance().removeHandler(handler);
            ResourceManager.getInstance().unregister(handler);
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }


        if (stepCounter != null)
            stepCounter.unbindStepService();

        timeoutTask = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the next view makes its own web view and handler (initView, initMessageHandler)
        AccountManager.getInstance().removeHandler(handler);
        ResourceManager.getInstance().unregister(handler);
        handler.removeCallbacks(timeoutTask);
        WebViewInterfaceUtils.destroyWebView(webView);
        webView = null;
    }

    /**
     * Runs the page's onPause() script only when the launch parameters left callbackOnResumePause
     * on (the default).
     */
    @Override
    public void onPause() {
        super.onPause();
        if (callbackOnResumePause) {
            loadJs("javascript:onPause()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume lastToken takes the current token; on later resumes a changed token
        // simply replaces it.
        String token = AccountManager.getInstance().getToken();
        if (lastToken == null) {
            lastToken = token;
        }
        if (!TextUtils.equals(lastToken, token)) {
            lastToken = token;
        }
        if (callbackOnResumePause) {
            loadJs("javascript:onResume()");


            Log.e("mo","onResume-webf"+position);



        }

    }

    /**
     * Fires when a pager page becomes visible or hidden. The first time it becomes visible and
     * attached it loads the page. Each time it becomes visible it reapplies the action bar's style
     * to the activity window, and in immersive mode also the share action for the last scroll
     * position.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded() && !pageLoaded) {
            if (TYPE_BONUS_CENTER.equals(serviceCode)){
                loadPage();
            } else {
                loadPage();
            }
        }
        if (isVisibleToUser){
            if (getActivity() == null)
                return;
            if (titleBarImmerse) {
                ActionBarUtils.applyImmerseStyle(actionBar, getActivity().getWindow());


                ActionBarUtils.applyShareAction(lastScrollY, actionBar, shareTitle, shareLink,  shareImage);
            } else {
                ActionBarUtils.applyWindowStyle(actionBar, getActivity().getWindow());
            }
        }

    }

    /**
     * Keeps the share title, link and image only while an action bar exists; applyShareAction
     * reads them on scroll and on becoming visible.
     */
    @Override
    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, WebView webView) {
        if (actionBar != null) {
            this.shareTitle = shareTitle;
            shareLink = shareUrl;
            this.shareImage = shareImage;
        }

    }

    @Override
    public void onStepsUpdated(int steps) {
        Log.d("STEP", "stemp = " + steps);
        step = steps;
    }



    private void initView() {
        initTestPanel();
        View divider = rootView.findViewById(R.id.divider);
        // The divider is shown only when the action bar background colour is exactly white, e.g.
        // 0xFFFFFFFF; any other colour hides it.
        divider.setVisibility(getResources().getColor(R.color.actionbarBackground) == Color.WHITE ? View.VISIBLE : View.GONE);

        noDataView = rootView.findViewById(R.id.no_data_view);
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage();
            }
        });
        menuContainer = rootView.findViewById(R.id.actionbar_menu_container);

        loadingView = rootView.findViewById(R.id.loading_view);

        refreshWebView = rootView.findViewById(R.id.webView);
        /**阻止下拉刷新*/
        refreshWebView.setRefreshEnable(false);
        // On a pull, the page's reloadXML() script runs and a RefreshEvent is posted for other
        // subscribers; nothing happens once the web view is released.
        refreshWebView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webView != null) {
                    webView.loadUrl("javascript:reloadXML()");
                    EventBus.getDefault().post(new RefreshEvent());
                }
            }

        });
        // Remembers the scroll value for setUserVisibleHint and, in immersive mode, updates the
        // share action as the page scrolls.
        refreshWebView.setOnScrollListener(new OnWebScrollListener() {
            @Override
            public void onScroll(int scrollState) {
                lastScrollY = scrollState;
                if (titleBarImmerse) {
                    ActionBarUtils.applyShareAction(scrollState, actionBar, shareTitle, shareLink,
                            shareImage);

                }

            }
        });


        // The immersive action bar is used only when the launch parameters ask for it and the
        // device runs Lollipop or later; otherwise the standard bar with the user-info title style
        // is used.
        if (titleBarImmerse && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar = rootView.findViewById(R.id.action_bar_immerse);
            actionBar.setUserInfoTitleStyle(false);
            ActionBarUtils.applyImmerseStyle(actionBar, getActivity().getWindow());
        } else {
            actionBar = rootView.findViewById(com.to.tosdk.R.id.action_bar);
            actionBar.setUserInfoTitleStyle(true);
            ActionBarUtils.applyWindowStyle(actionBar, getActivity().getWindow());
        }
        actionBar.setTitle(pageTitle);
        // The bar is hidden only when both showTitle and showToolbar are false; either one alone
        // keeps it visible.
        if (!showTitle && !showToolbar) {
            hideActionBar();
        } else {
            showActionBar();
        }


        // With takeOverBackPressed the page handles the up button through its onBackPressed()
        // script; otherwise a local "handle_slide_menu" broadcast is sent with close_slide_menu
        // set to false.
        actionBar.setUpToHomeClickOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (takeOverBackPressed) {
                    loadJs("javascript:onBackPressed()");
                } else {
                    Intent intent = new Intent("handle_slide_menu");
                    intent.putExtra("close_slide_menu", false);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }

        });

        // The web view is taken from the refresh container. The bridge gets the handler built in
        // initMessageHandler, the web view, the refresh view and this fragment, and is exposed to
        // page scripts as "Platform".
        webView = refreshWebView.getmWebView();
        appInterface = new X5WebViewAppInterface(getActivity());
        appInterface.setCallBackHandler(handler);
        appInterface.setWebView(webView);
        appInterface.setPullToRefreshWebView(refreshWebView);
        appInterface.setContainer(this);
        webView.addJavascriptInterface(appInterface, "Platform");
        actionBar.setUpToHomeVisibility(false);


        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);

        // Progress drives the final view state. Below 100, being offline marks the load as failed;
        // at 100 the refresh spinner stops. After a timeout only the timedOut flag is reset, so
        // the no-data view stays. Otherwise, if loadFailed is false the page is shown (with CSS
        // injected if asked), else the no-data view is, and the pending timeout is cancelled.
        // Example: offline at progress 10 sets loadFailed, so reaching 100 shows the no-data view.
        TencentChooserClient mWebChromeClient=new TencentChooserClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    if (refreshWebView != null) {
                        refreshWebView.finishRefresh();
                        if (webView != null) {
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 2000);
                        }
                    }
                    if (timedOut) {
                        timedOut = false;
                    }else {
                        if (!loadFailed) {
                            hideLoading();
                            hideNoDataView();
                            showWebView();
                            showRefreshWebView();
                            if (injectCss) {
                                injectCss();
                            }
                        } else {
                            showNoDataView();
                            hideLoading();
                            hideWebView();
                            hideRefreshWebView();
                        }
                        if (handler != null && timeoutTask != null) {
                            handler.removeCallbacks(timeoutTask);
                        }
                    }

                } else {
                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        loadFailed = true;
                    }
                }
            }

        };


        webView.setWebChromeClient(mWebChromeClient);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Any main-frame or sub-resource error reported here marks the load failed; the
                // view switch happens later, at 100% progress.
                loadFailed = true;

            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle bundle) {
                Log.e("WebResuource",request.getUrl().toString());
                return super.shouldInterceptRequest(view, request, bundle);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // handleUrlIntent gets the URL first and, when it handles it, the web view does
                // not navigate. Any other URL is loaded in this same web view with loadFailed
                // cleared, so an earlier error does not carry over.
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, pageUrl)) return true;
                loadFailed = false;
                webView.loadUrl(url);

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // An .apk URL is handed to the system through ACTION_VIEW; any other download is
                // saved through the bridge.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {

                    String fileName = null;
                    // Takes everything after "filename=" in the Content-Disposition header, e.g.
                    // "attachment; filename=a.zip" gives "a.zip".
                    if (!TextUtils.isEmpty(contentDisposition)) {
                        String findStr = "filename=";
                        int index = contentDisposition.indexOf(findStr);
                        if (index >= 0) {
                            fileName = contentDisposition.substring(index + findStr.length());
                        }
                    }

                    try {
                        Log.i("TAG_DEBUG_UPDATE_APP", "onDownloadStart ");
                        // The target name is "/" plus the current time in milliseconds plus
                        // ".apk". Without the read-storage permission it is requested first, and
                        // the download starts from the grant callback; any exception along the way
                        // is only logged.
                        boolean hasPermission = PermissionRequester.hasPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                        if (hasPermission) {
                            appInterface.downloadFile("/" + System.currentTimeMillis() + ".apk", url, "");
                        } else {
                            PermissionRequester.with(getActivity()).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new PermissionCallback() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {

                                    appInterface.downloadFile("/" + System.currentTimeMillis() + ".apk", url, "");
                                    Toast.makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    Toast.makeText(AppContextHolder.getInstance().getContext(), "您拒绝了储存权限，请往权限设置页手动打开", Toast.LENGTH_LONG).show();
                                    Toast.makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    } catch (Exception ex) {
                        Log.e("TAG_DEBUG_UPDATE_APP", "Exception ：" + ex.toString());
                    }
                }
            }


        });
    }

    /**
     * The menu view carries its JSON config as its tag. A non-empty "action" is opened through
     * UrlRouter on click; otherwise the "javascript" value is run in the page.
     */
    @Override
    public void addActionBarMenu(View view) {
        final JSONObject obj = (JSONObject) view.getTag();
        final String action = obj.optString("action");

        if (!TextUtils.isEmpty(action)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.launch(getActivity(), action);
                }
            });
        } else {
            final String javascript = obj.optString("javascript");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webView.loadUrl(javascript);
                }
            });
        }

        // Gives the menu item the theme's borderless ripple background; the TypedArray is recycled
        // once the resource id has been read.
        int[] attr = new int[]{android.R.attr.selectableItemBackgroundBorderless};
        TypedArray ta = getActivity().obtainStyledAttributes(attr);
        view.setBackgroundResource(ta.getResourceId(0, 0));
        ta.recycle();

        actionBar.addMenu(view);
    }

    /**
     * The service item's value is JSON. Only a "launch" of "launch_main_tab" fills the page fields
     * from "launchParams", and every other launch keeps the field defaults. optString yields an
     * empty string for a missing key, so the equals check is safe when "launch" is absent. On a
     * JSONException, fields set before the failure keep their values.
     */
    private void parseServiceItem() {
        if (serviceItem == null)
            return;
        try {
            JSONObject obj = new JSONObject(serviceItem.getValue());
            serviceCode = serviceItem.getCode();
            String launch = obj.optString("launch");
            if (launch.equals("launch_main_tab")) {
                JSONObject params = obj.optJSONObject("launchParams");
                this.tab = params.optString("tab");
                pageUrl = params.optString("htmlUrl");
                pageTitle = params.optString("title");
                titleUrl = params.optString("titleUrl");
                withHead = params.optBoolean("withHead", true);
                showToolbar = params.optBoolean("showToolbar", false);
                usePost = params.optBoolean("usePost", false);
                postData = params.optString("postData");
                canBlockNetworkImg = params.optBoolean("canBlockNetworkImg", true);

                reloadWhenLogin = params.optBoolean("reloadWhenLogin", true);

                callbackNativeLoginSuccess = params.optBoolean("callbackNativeLoginSuccess", false);

                backLaunchParams = params.optString("backLaunchParams");

                takeOverBackPressed = params.optBoolean("takeOverBackPressed", false);

                callbackOnResumePause = params.optBoolean("callbackWhenResumeAndPause", true);

                showTitle = params.optBoolean("showTitle", true);
                fromSource = params.optString("from");
                injectCss = params.optBoolean("injectCss", false);

                // 获取js注入内容
                injectJsContent = params.optString("injectJsContent");

                // The parameter defaults to true here, unlike the field's own default of false, so
                // a launch_main_tab item without the key gets the immersive bar.
                titleBarImmerse = params.optBoolean("isTitleBarImmerse", true);

                // Each element is stored as its string form; the hashes are registered with
                // ResourceManager later in initMessageHandler.
                JSONArray registerMessage = params.optJSONArray("registerMessage");
                if (registerMessage != null && registerMessage.length() > 0) {
                    for (int j = 0; j < registerMessage.length(); j++) {
                        if (this.registerMessages == null) {
                            this.registerMessages = new ArrayList<>();
                        }
                        this.registerMessages.add(registerMessage.get(j).toString());
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void reloadPage() {
        this.loadPage();
    }

    /**
     * Does nothing until initView has built the web view and bridge. Each call resets both failure
     * flags, shows the spinner, hides the page and no-data view, and re-posts the timeout.
     * Removing it first keeps a single pending timeout, so rapid reloads restart the 30-second
     * window instead of stacking.
     */
    private void loadPage() {
        if (webView == null || appInterface == null) {
            return;
        }
        loadFailed = false;
        timedOut = false;
        showLoading();
        hideNoDataView();
        hideWebView();
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, TIMEOUT_MS);
        }


        // POST body: phead (when withHead is set) plus every key of postData copied in. If
        // postData fails to parse, the keys collected so far are still posted.
        if (usePost) {
            JSONObject head = new JSONObject();
            try {
                if (withHead) {
                    head.put("phead", BaseCache.getPhead());
                }
                JSONObject tempJSONObject=new JSONObject(postData);
                Iterator it = tempJSONObject.keys();

                while (it.hasNext()) {
                    String key = (String) it.next();

                    head.put(key, tempJSONObject.get(key));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            WebViewInterfaceUtils.postUrlData(webView, pageUrl, head);
        } else {
            // GET headers: phead from the bridge when withHead is set, plus a Referer that depends
            // on whether the test environment is active.
            head.clear();
            if (withHead) {
                head.put("phead", appInterface.getPheadJsonString());
            }

            head.put("Referer", EnvConfig.isTestEnv() ? "http://test.webapp.example/" : "https://webapp.example/");
            if (!head.isEmpty()) {
                webView.loadUrl(pageUrl, head);
            } else {
                webView.loadUrl(pageUrl);
            }
            pageLoaded = true;
            DebugLog.log(pageUrl);
        }

    }


    /**
     * The bar refresh is posted to the UI thread and actionBar is checked again inside the
     * runnable; it returns early once the fragment is detached from its activity.
     */
    @Override
    public void refreshActionBar() {
        if (actionBar == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (actionBar != null) {
                    actionBar.refresh();
                }
            }
        });
    }

    /**
     * Blank names and calls made before the handler exists are ignored. A duplicate name is added
     * again, so a matching message would be forwarded to the page once per copy.
     */
    @Override
    public void addRegisterMessage(String msg) {
        if (msg == null || TextUtils.isEmpty(msg.trim())) {
            return;
        }
        if (handler == null) {
            return;
        }
        if (registerMessages == null) {
            registerMessages = new ArrayList<>();
        }
        registerMessages.add(msg);

        ResourceManager.getInstance().register(JsCallFormatter.stringHash(msg), handler);

    }


    /**
     * && binds tighter than ||, so the page gets the back press either when it took it over and
     * the load has not failed, or whenever the bridge reports an intercept. Returning true tells
     * the caller the press was consumed.
     */
    @Override
    public boolean handleBackPressed() {
        if (takeOverBackPressed && webView != null && !loadFailed || appInterface.isInterceptBackPress()) {
            loadJs("javascript:onBackPressed()");

            return true;
        }
        return false;
    }

    private void showActionBar() {
        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideActionBar() {
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
    }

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
     * The visibility checks keep repeated calls from restarting or stopping the loading animation
     * more than once.
     */
    @Override
    public void showLoading() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.startLoading();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The web views are made INVISIBLE rather than GONE, so they keep their place in the layout
     * while the spinner or no-data view shows.
     */
    private void showRefreshWebView() {
        if (refreshWebView != null && refreshWebView.getVisibility() != View.VISIBLE) {
            refreshWebView.setVisibility(View.VISIBLE);
        }
    }

    private void hideRefreshWebView() {
        if (refreshWebView != null && refreshWebView.getVisibility() != View.INVISIBLE) {
            refreshWebView.setVisibility(View.INVISIBLE);
        }
    }

    private void showWebView() {
        if (webView != null && webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void hideWebView() {
        if (webView != null && webView.getVisibility() != View.INVISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void prepareReload() {

    }

    /**
     * A main-looper handler, so messages from AccountManager, ResourceManager and the bridge run
     * on the UI thread. Messages are dropped once the fragment is detached. Message 11001 reloads
     * the page only when reloadWhenLogin is set; 11010 always reloads.
     */
    private void initMessageHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isDetached()) {
                    return;
                }
                switch (msg.what) {
                    case BaseWebAppInterface.MSG_REFRESH_COMPLETE: {
                        if (refreshWebView != null) {
                            refreshWebView.finishRefresh();
                        }
                        break;
                    }

                    case 11001: {
                        DebugLog.log(pageUrl);
                        if (reloadWhenLogin) {
                            loadPage();
                        }
                        break;
                    }

                    case 11010: {
                        loadPage();
                        break;
                    }

                }

                // 把已注册的消息转发给页面
                if (registerMessages != null && !registerMessages.isEmpty()) {
                    int count = registerMessages.size();
                    for (int i = 0; i < count; i++) {
                        String api = registerMessages.get(i);

                        if (api == null || TextUtils.isEmpty(api.trim())) {
                            continue;
                        }
                        if (msg.what == JsCallFormatter.stringHash(api)) {
                            loadJs(JsCallFormatter.injectArgs("javascript:handleMessage()", api, msg.obj));
                        }
                    }
                }

            }
        };
        // Names read by parseServiceItem are registered here, which is why parseServiceItem must
        // run first in onCreateView.
        AccountManager.getInstance().addHandler(handler);

        if (registerMessages != null && !registerMessages.isEmpty()) {
            ResourceManager registry = ResourceManager.getInstance();
            for (String msg : registerMessages) {
                if (msg == null || TextUtils.isEmpty(msg.trim())) {
                    continue;
                }
                registry.register(JsCallFormatter.stringHash(msg), handler);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEmptyEvent(IntValueBox ib) {
    }

    /**
     * Type 2 runs toBonusCenterSign() only on the BONUS_CENTER page. Type 1 runs reloadXML() on
     * BONUS_CENTER or REWARD_CENTER_MIX pages. Type 3 runs reloadXML() on any page. Other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onJsEvent(DialogShowEvent event) {
        int eventType = event.type;

        if (eventType == 2) {
                if (webView == null)
                    return;

                if (TYPE_BONUS_CENTER.equals(serviceCode)) {
                    loadJs(JsCallFormatter.injectArgs(JS_TO_BONUS_CENTER_SIGN));
                }
        } else if(eventType == 1){
            if (webView == null)
                return;
            if ((TYPE_BONUS_CENTER.equals(serviceCode) || TYPE_REWARD_CENTER_MIX.equals(serviceCode))){
                if (webView != null)
                    webView.loadUrl(JS_RELOAD_XML);
            }
        } else if (eventType == 3) {
            if (webView != null)
                webView.loadUrl(JS_RELOAD_XML);

        }
    }

    /**
     * Only the visible page plays the animation, so a pager holding several of these fragments
     * shows it once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onYuanBaoEvent(IntValueHolder yuanBaoEvent) {
        int yb = yuanBaoEvent.getValue();
        if (!getUserVisibleHint()) {
            return;
        }

        loadJs(JsCallFormatter.injectArgs(JS_SHOW_YUANBAO_ANIM, yb));
    }

    /**
     * Every script reaches the page through here. It is posted to the UI thread and skipped when
     * the web view is gone or the script is blank; an exception such as a detached activity is
     * swallowed.
     */
    private void loadJs(final String js) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    if (js == null || TextUtils.isEmpty(js.trim())) {
                        return;
                    }
                    webView.loadUrl(js);

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Stores the callback and lets the user choose between album and camera; the answer arrives in
     * onActivityResult or in the dialog's cancel listener.
     */
    @Override
    public void onOpenFile(ValueCallback<Uri> callback, String acceptType) {
        filePathCallback = callback;
        showPickerDialog();

    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathsCallback) {
        this.filePathsCallback = filePathsCallback;
        showPickerDialog();
    }

    // 3: system album, 2: system camera (the activity hands the result on); the page gets the image, or null
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 3 && requestCode != 2) {
            return;
        }
        WebViewInterfaceUtils.answerFileChooser(filePathCallback, filePathsCallback,
                WebViewInterfaceUtils.pickedFile(getContext(), requestCode, resultCode, data, imagePath));
        // Clearing the path and both callbacks means the next chooser request starts with no stale
        // state.
        imagePath = null;
        filePathCallback = null;
        filePathsCallback = null;
    }


    /**
     * Item 0 opens the album with request code 3. Any other item opens the camera with request
     * code 2, writing to a fresh file under AppConfig.imageDir. A toast reports when neither app
     * could be opened.
     */
    private void showPickerDialog() {
        new AlertDialog.Builder(getContext()).setTitle(R.string.mine_info_activity_changeicon_dialog_title).setItems(R.array.picture_choose_type_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isOpen;
                if (which == 0) {
                    isOpen = ImagePicker.openAlbum(getActivity(), 3);


                } else {
                    imagePath = AppConfig.imageDir + File.separator + ImagePicker.createImageName();

                    isOpen = ImagePicker.openCamera(getActivity(), 2, imagePath);


                }
                if (!isOpen) {
                    Toast.makeText(getContext(), R.string.mine_info_activity_open_app_error_tips, Toast.LENGTH_SHORT).show();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancelling answers the pending callback with null, which the web page needs before
            // it will accept another file chooser request.
            @Override
            public void onCancel(DialogInterface dialog) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                    filePathsCallback = null;
                }
            }
        }).create().show();
    }

    /**
     * Appends a stylesheet link to the page's first head element; it runs at 100% progress when
     * the launch parameters set injectCss.
     */
    private void injectCss() {
        if (webView != null) {
            try {
                webView.loadUrl("javascript:{ " +
                        "var head = document.getElementsByTagName('head');  " +
                        "var link=document.createElement('link');   " +
                        "link.setAttribute('rel', 'stylesheet');  " +
                        "link.setAttribute('type', 'text/css');  " +
                        "link.setAttribute('href', 'http://static.example/js_css/app_inject.css');   " +
                        "head[0].appendChild(link); }");
            } catch (Exception ex) {

            }

        }
    }

    /**
     * The superclass reads the launch parameters again, and then the page is reloaded with them.
     */
    @Override
    public void parseLaunchParams() {
        super.parseLaunchParams();
        prepareReload();
        loadPage();
    }

    /**
     * Hidden by default; in the test environment a text field prefilled with a test address and a
     * button load any typed URL into this page.
     */
    private void initTestPanel() {
        testEditText = (EditText) rootView.findViewById(R.id.edtText);
        testButton = (Button) rootView.findViewById(R.id.btn);
        testEditText.setVisibility(View.GONE);
        testButton.setVisibility(View.GONE);
        if (EnvConfig.isTestEnv()) {
            testEditText.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.VISIBLE);
            testEditText.setText("https://test.webapp.example/icp/");
            testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pageUrl = testEditText.getText().toString();
                    loadPage();
                }
            });
        }
    }

    /**
     * Marks the load as failed and timed out, then shows the no-data view. The timedOut flag stops
     * a 100% progress arriving later from showing the partial page.
     */
    private void initTimeoutTask() {
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                loadFailed = true;
                if (refreshWebView != null) {
                    refreshWebView.finishRefresh();
                }
                hideWebView();
                hideLoading();
                showNoDataView();
            }
        };
    }

    /**
     * The observers are tied to the view lifecycle, so they detach with the view. The auth keys
     * answer the bridge's callbackJs with true or false. On share success, a bridge with hasReward
     * posts StatusBean(2) and finishes the activity, and then the bridge's shareCallbackJs is
     * answered.
     */
    private void observeShareEvents() {
        LiveDataBus.get().with("sdhWxAuthSuccess").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (appInterface != null) {
                            if (!TextUtils.isEmpty(appInterface.callbackJs)) {
                                appInterface.callbackResult(appInterface.callbackJs, true);
                            }
                        }
                    }
                });

            }
        });
        LiveDataBus.get().with("sdhWxAuthFail").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                if (appInterface != null) {
                    if (!TextUtils.isEmpty(appInterface.callbackJs)) {
                        appInterface.callbackResult(appInterface.callbackJs, false);
                    }
                }
            }
        });
        LiveDataBus.get().with("sdhWxShareSuccess").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
                if (appInterface != null && appInterface.hasReward) {
                    EventBus.getDefault().post(new StatusBean(2));
                    getActivity().finish();
                }
                if (appInterface != null) {
                    if (!TextUtils.isEmpty(appInterface.shareCallbackJs)) {
                        appInterface.callbackResult(appInterface.shareCallbackJs, true);
                    }
                }
            }
        });
        LiveDataBus.get().with("sdhWxShareFailed").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
                if (appInterface != null) {
                    if (!TextUtils.isEmpty(appInterface.shareCallbackJs)) {
                        appInterface.callbackResult(appInterface.shareCallbackJs, false);
                    }
                }
            }
        });
    }

}
