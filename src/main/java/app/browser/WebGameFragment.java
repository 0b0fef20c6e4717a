/*
 * Shows a tab page made of a main WebView and a secondary WebView, configured from the JSON value
 * of the service item passed in the fragment's arguments. onCreateView parses that JSON into
 * fields, builds a main-looper Handler and a timeout Runnable, then wires the views and WebView
 * clients. It loads the page at once when visible, otherwise the first time setUserVisibleHint
 * reports visibility. loadPage, the chrome client's progress callback and the 30-second timeout
 * Runnable share the loadFailed and timedOut flags to choose between the loading, error and page
 * views. The Handler is registered with AccountManager and ResourceManager so numeric messages can
 * reload the page or be forwarded to page JavaScript, and onDestroy unregisters it and tears
 * everything down.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.gardetor.bearsports.view.component.WebActionBar;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.valrevik.base.view.component.CarNoDataView;
import com.valrevik.base.widget.LoadingView;

import ads.banner.BannerAdManager;
import account.manager.AccountManager;
import app.analytics.CashLogReporter;
import common.net.BaseCache;
import app.config.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.config.EnvConfig;
import org.greenrobot.eventbus.EventBus;
import app.holder.DialogShowEvent;
import app.core.host.WebHostCallbacks;
import logging.DebugLog;
import app.media.ImagePicker;
import permission.PermissionCallback;
import permission.PermissionRequester;
import app.router.UrlRouter;
import app.ui.ActionBarUtils;
import app.util.AppContextHolder;
import base.util.net.NetworkUtils;
import app.webview.ChooserChromeClient;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;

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

public class WebGameFragment extends ServiceLaunchFragment implements WebHostCallbacks, ChooserChromeClient.ChooserListener {
    /**
     * Inflated layout that every findViewById in initView searches, so onCreateView must assign it
     * before initView runs.
     */
    public ViewGroup rootView;
    /**
     * Main page WebView, which carries the "Platform" bridge and all load tracking; onDestroy
     * nulls it, after which loadPage and loadUrlSafe do nothing.
     */
    public WebView topWebView;
    /**
     * Secondary WebView that only receives ruleHtml pages through loadUrlWithHeaders; its client
     * keeps default behaviour except that SSL errors cancel the load.
     */
    public WebView bottomWebView;

    /**
     * Bridge exposed to the main page; loadPage returns early while it is null, and it supplies
     * the phead header value for both WebViews.
     */
    public WebAppInterface webAppInterface;
    public CarNoDataView noDataView;
    public LoadingView loadingView;
    //核心页面
    public FrameLayout topContainer;
    //评论页面
    public FrameLayout commentContainer;
    /**
     * Set by a received error, by a progress update while offline, or by the timeout; cleared at
     * the start of loadPage and before following a link. At 100 percent progress it picks the
     * no-data view over the page.
     */
    public boolean loadFailed = false;

    /**
     * Set only by timeoutRunnable so that the next 100-percent progress callback is skipped once
     * instead of replacing the error view; loadPage resets it.
     */
    public boolean timedOut = false;
    public WebActionBar actionBar;

    /**
     * Chooses which action bar view initView binds and which window style is applied;
     * parseServiceItem defaults it to true.
     */
    public boolean titleBarImmerse;

    public boolean withHead = true;//是否需要加phead

    public boolean canBlockNetworkImg = false;

    public boolean unusedFlag = false;

    /**
     * Read by the handler when message 11001 arrives.
     */
    public boolean reloadWhenLogin = true;//是否在登陆成功后重新加载url

    /**
     * Both this and taskCode come from applyAdConfig and are copied into every ad bean and into
     * the delayed tab-view log event.
     */
    public String uuId;
    public String taskCode;

    /**
     * Created by applyAdConfig; onResume forwards resume and refresh to it, and onDestroy destroys
     * and clears it.
     */
    public BannerAdManager adManager;

    /**
     * Set when an ad is clicked, so that each later onResume asks adManager to refresh.
     */
    public boolean needsRefresh;

    public String statsExtraOne;
    public String statsExtraTwo;
    public String statsExtraThree;

    /**
     * 30 * 1000 = 30000 ms; loadPage reposts timeoutRunnable with this delay, and reaching 100
     * percent progress cancels it.
     */
    public static final long TIMEOUT_MS = 30 * 1000L;

    /**
     * Main-looper handler created by initHandler; it receives bridge and account messages and also
     * runs the load timeout.
     */
    public Handler handler;
    /**
     * Runs on handler after TIMEOUT_MS unless the page finishes first; onDestroy drops it.
     */
    public Runnable timeoutRunnable;

    /**
     * onBonusReload acts only when serviceCode equals this value.
     */
    public static final String BONUS_CENTER_CODE = "BONUS_CENTER";
    /**
     * Filled from the "showAdUI" key and passed to the ad manager as its layout mode.
     */
    public int adDisplayMode;

    //额外的Android内置菜单
    public LinearLayout menuContainer;

    /**
     * Shared by loadPage and loadUrlWithHeaders, which both clear and refill it, so it only holds
     * the headers of the latest load.
     */
    public HashMap<String, String> headers = new HashMap<>();

    // 是否接管返回上一页事件
    public boolean takeOverBackPressed;
    /**
     * The "htmlUrl" launch parameter; loadPage loads it, and shouldOverrideUrlLoading passes it to
     * handleUrlIntent as the current page.
     */
    public String url;
    public String pageTitle;
    public String bonusRuleHtml;
    public String shareTitle;
    public String shareUrl;
    public String shareImage;

    /**
     * Makes the android.webkit overload of onPageLoaded apply the action bar style only once,
     * while the share fields still update on every call.
     */
    public boolean actionBarSet;
    /**
     * JSON object text whose keys are merged into the POST body; if it does not parse, the body
     * keeps only what was added before parsing.
     */
    public String postData;
    public int barMode;
    /**
     * When true, onResume and onPause call the page's onResume() and onPause() JavaScript
     * functions.
     */
    public boolean callbackWhenResumeAndPause = true;
    public boolean callbackNativeLoginSuccess;
    public String backLaunchParams;
    public boolean showTitle = true;
    public String from;
    /**
     * When true, the stylesheet link is appended each time the main page reaches 100 percent
     * without failure.
     */
    public boolean injectCss;
    /**
     * Used as the src of a script element added to the page head in onPageFinished; empty means
     * nothing is injected.
     */
    public String injectJsContent;
    /**
     * Message names whose JsCallFormatter.stringHash values are registered as handler message
     * codes; stays null until the first name is added.
     */
    public ArrayList<String> registerMessages = null;
    /**
     * Set only by the GET branch of loadPage; setUserVisibleHint loads the page only while this is
     * false, so after a POST load a later visibility change loads again.
     */
    public boolean loadedOnce = false;
    /**
     * Image loader options that cache in memory and on disk.
     */
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public boolean showToolbar;
    public boolean usePost;//是否是post请求

    /**
     * Service item code, assigned before the launch type is checked, so it is set for any item
     * whose value parses.
     */
    public String serviceCode;
    /**
     * Token seen by onResume; the first resume stores it, later resumes replace it when the token
     * has changed.
     */
    public String lastSessionKey;
    /**
     * JavaScript URL that onBonusReload runs in the main page.
     */
    public static final String RELOAD_XML_SCRIPT = "javascript:reloadXML()";

    /**
     * 选择图片上传的回调
     */
    public ValueCallback<Uri> uploadCallback;
    /**
     * Array-form chooser callback; a cancelled chooser sends it null and clears it.
     */
    public ValueCallback<Uri[]> uploadCallbacks;
    /**
     * Camera output path built from AppConfig.imageDir plus a name from
     * ImagePicker.createImageName.
     */
    public String imagePath;

    /**
     * Packs the service item and its position into the arguments bundle under fixed keys before
     * returning the new fragment.
     */
    public static WebGameFragment newInstance(ServiceItemInfo item, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_service", item);
        bundle.putInt("extra_position", position);
        WebGameFragment fragment = new WebGameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so registration is
        // guarded for a re-created fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(com.shuixin.cywz.R.layout.fragment_game_web_layout, container, false);
        // Order matters: parseServiceItem fills registerMessages before initHandler registers
        // their hashes, and handler must exist before initView hands it to the bridge.
        parseServiceItem();
        initHandler();
        initTimeoutRunnable();
        initView();

        // Loads immediately only when already visible; otherwise setUserVisibleHint triggers the
        // first load.
        if (getUserVisibleHint()) {
            loadPage();
        }
        return rootView;
    }


    private void initView() {

        // The divider is shown only when the action bar background color resource is exactly
        // white.
        rootView.findViewById(com.shuixin.cywz.R.id.divider).setVisibility(getResources().getColor(com.shuixin.cywz.R.color.actionbarBackground) == Color.WHITE ? View.VISIBLE : View.GONE);
        noDataView = rootView.findViewById(com.shuixin.cywz.R.id.no_data_view);
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        menuContainer = rootView.findViewById(com.shuixin.cywz.R.id.actionbar_menu_container);
        loadingView = rootView.findViewById(com.shuixin.cywz.R.id.loading_view);

        // The immersive bar is used only on API 21 and above; older devices fall back to the
        // normal bar even when titleBarImmerse is set.
        if (titleBarImmerse && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar = rootView.findViewById(com.shuixin.cywz.R.id.action_bar_immerse);
            actionBar.setUserInfoTitleStyle(false);
            //沉浸式状态栏
            ActionBarUtils.applyImmerseStyle(actionBar, getActivity().getWindow());
        } else {
            actionBar = rootView.findViewById(com.to.tosdk.R.id.action_bar);
            actionBar.setUserInfoTitleStyle(true);
            //非沉浸
            ActionBarUtils.applyWindowStyle(actionBar, getActivity().getWindow());
        }

        actionBar.setTitle(pageTitle);

        if (showTitle || showToolbar) {
            showActionBar();
        } else {
            hideActionBar();
        }

        showActionBar();

        // When the page takes over back handling, the up button calls its onBackPressed()
        // function; otherwise a local "handle_slide_menu" broadcast is sent with close_slide_menu
        // false.
        actionBar.setUpToHomeClickOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (takeOverBackPressed) {
                    loadUrlSafe("javascript:onBackPressed()");
                } else {
                    Intent intent = new Intent("handle_slide_menu");
                    intent.putExtra("close_slide_menu", false);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        });

        topWebView = rootView.findViewById(com.shuixin.cywz.R.id.webview_top);
        bottomWebView = rootView.findViewById(com.shuixin.cywz.R.id.webview_buttom);
        topContainer = rootView.findViewById(com.shuixin.cywz.R.id.fl_contaniner);
        commentContainer = rootView.findViewById(com.shuixin.cywz.R.id.fl_comment);

        webAppInterface = new WebAppInterface(getActivity());
        // The bridge gets the main-looper handler to post messages back, the main WebView to act
        // on, and this fragment as its host.
        webAppInterface.setCallBackHandler(handler);
        webAppInterface.setWebView(topWebView);
        webAppInterface.setContainer(this);
        // Page JavaScript reaches the bridge through the global name "Platform".
        topWebView.addJavascriptInterface(webAppInterface, "Platform");
        actionBar.setUpToHomeVisibility(false);
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), topWebView);
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), bottomWebView);

        // The chrome client gets this fragment as its chooser listener, so file input requests
        // arrive at onOpenFile and onFileChooser.
        ChooserChromeClient chromeClient = new ChooserChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: the page stalls, the timeout fires at 30 s and sets timedOut with the
                // error view shown; if the page then reaches 100, this branch clears timedOut and
                // returns, leaving the error view in place.
                if (newProgress >= 100) {
                    // the timeout already showed the error page; skip this completion once
                    if (timedOut) {
                        timedOut = false;
                        return;
                    }
                    if (!loadFailed) {
                        hideLoading();
                        hideNoData();
                        showWebView();

                        if (injectCss) {
                            injectCssIntoPage();
                        }
                    } else {
                        showNoData();
                        hideLoading();
                        hideWebView();
                    }

                    // Completion has been handled, so the pending timeout is removed to keep it
                    // from replacing the page with the error view later.
                    if (handler != null && timeoutRunnable != null) {
                        handler.removeCallbacks(timeoutRunnable);
                    }
                } else {
                    // Progress below 100 while offline marks failure, so that completion shows the
                    // no-data view instead of the page.
                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        loadFailed = true;
                    }
                }
            }
        };
        topWebView.setWebChromeClient(chromeClient);

        topWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Injects only when the finished URL equals the WebView's current URL. It builds a
                // script element with src injectJsContent and id "sitekit" and appends it to the
                // first head element.
                if (!TextUtils.isEmpty(injectJsContent) && TextUtils.equals(url, view.getUrl())) {
                    String jsFunc = "var newscript = document.createElement(\"script\");" +
                            "newscript.src=\"" + injectJsContent + "\";";
                    String jsId = jsFunc + "newscript.id=\"sitekit\";";
                    String jsHead = jsId + "document.getElementsByTagName('head')[0].appendChild(newscript);";
                    view.loadUrl("javascript:" + jsHead);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only records failure; the views switch when progress reaches 100 or when the
                // timeout fires.
                loadFailed = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // handleUrlIntent gets the first chance at the link, with the configured page URL
                // for context; otherwise the link loads in this WebView with the failure flag
                // cleared, and true is returned because the load was started manually.
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, WebGameFragment.this.url)) {
                    return true;
                }
                loadFailed = false;
                view.loadUrl(url);
                return true;
            }
        });

        topWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // URLs ending in ".apk" are handed to an ACTION_VIEW intent instead of the in-app
                // downloader.
                if (url.endsWith(".apk")) {//下载应用
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(contentDisposition)) {
                        int fileNameIndex = contentDisposition.indexOf("filename=");
                        if (fileNameIndex >= 0) {
                            fileNameIndex += "filename=".length();
                            contentDisposition.substring(fileNameIndex);
                        }
                    }

                    try {
                        Log.i("TAG_DEBUG_UPDATE_APP", "onDownloadStart ");
                        // Other downloads require READ_EXTERNAL_STORAGE. With it granted, the
                        // bridge downloads at once to "/" plus the name guessed by URLUtil; for a
                        // URL ending in file.zip with no disposition that gives "/file.zip".
                        // Otherwise the permission is requested first.
                        String storagePermission = "android.permission.READ_EXTERNAL_STORAGE";
                        boolean hasPermission = PermissionRequester.hasPermissions(getActivity(), new String[]{storagePermission});
                        if (hasPermission) {
                            webAppInterface.downloadFile("/" + URLUtil.guessFileName(url, contentDisposition, mimetype), url, "");
                        } else {
                            PermissionRequester.with(getActivity())
                                    .permission(storagePermission)
                                    .request(new PermissionCallback() {
                                        @Override
                                        public void hasPermission(List<String> grantedList, boolean isAll) {
                                            webAppInterface.downloadFile("/" + URLUtil.guessFileName(url, contentDisposition, mimetype), url, "");
                                            Toast.makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void noPermission(List<String> deniedList, boolean quick) {
                                            Toast.makeText(AppContextHolder.getInstance().getContext(), "您拒绝了储存权限，请往权限设置页手动打开", Toast.LENGTH_LONG).show();
                                            Toast.makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // Any exception from the permission check, request or download start is
                        // only logged.
                        Log.e("TAG_DEBUG_UPDATE_APP", "Exception ：" + e.toString());
                    }
                }
            }
        });

        // The secondary WebView's client keeps default behaviour for everything but SSL errors,
        // which cancel the load.
        bottomWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * The view's tag must be a JSONObject. A non-empty "action" is launched through UrlRouter;
     * otherwise the "javascript" value is loaded into the main WebView on click.
     */
    @Override
    public void addActionBarMenu(View menuItem) {
        JSONObject object = (JSONObject) menuItem.getTag();
        final String action = object.optString("action");

        if (!TextUtils.isEmpty(action)) {
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.launch(getActivity(), action);
                }
            });
        } else {
            final String javascript = object.optString("javascript");
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topWebView.loadUrl(javascript);
                }
            });
        }

        // Resolves the theme's borderless selectable background to a resource id, 0 when the
        // attribute is absent, and recycles the TypedArray afterwards as the API requires.
        int[] attrs = new int[]{com.to.tosdk.R.attr.selectableItemBackgroundBorderless};
        TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
        menuItem.setBackgroundResource(typedArray.getResourceId(0, 0));
        typedArray.recycle();

        actionBar.addMenu(menuItem);
    }


    /**
     * Records the account token, resumes the ads and refreshes them after a click, then notifies
     * the page when callbacks are enabled.
     */
    @Override
    public void onResume() {
        super.onResume();

        String sessionKey = AccountManager.getInstance().getToken();
        // The first resume only stores the current token as the baseline for later comparisons.
        if (lastSessionKey == null) {
            lastSessionKey = sessionKey;
        }

        if (adManager != null) {
            adManager.onResume();
        }

        if (adManager != null && needsRefresh) {
            adManager.refresh();
        }

        if (!TextUtils.equals(lastSessionKey, sessionKey)) {
            lastSessionKey = sessionKey;
        }
        if (callbackWhenResumeAndPause) {
            loadUrlSafe("javascript:onResume()");
            Log.e("mo", "onResume-webf" + position);
        }
    }

    /**
     * May run before the view exists; isAdded and the null checks in loadPage keep an early call
     * from loading. The first visible load also logs a tab-view event 3 s later, including the
     * service item's name.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded() && !loadedOnce) {
            if (getUserVisibleHint()) {
                loadPage();
                // A Handler created without a looper posts to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CashLogReporter.getInstance().logEvent(
                                "view",
                                "maintab",
                                "view_tab_icon",
                                position + "",
                                taskCode,
                                uuId,
                                statsExtraOne,
                                statsExtraTwo,
                                statsExtraThree,
                                serviceItem.getName());
                    }
                }, 3000);
            }
        }
        // The Window belongs to the activity, so the bar style is reapplied each time this
        // fragment becomes visible; the share action is applied only in immersive mode.
        if (isVisibleToUser) {
            if (getActivity() == null) {
                return;
            }

            if (titleBarImmerse) {
                //沉浸式状态栏
                ActionBarUtils.applyImmerseStyle(actionBar, getActivity().getWindow());
                ActionBarUtils.applyShareAction(barMode, actionBar, shareTitle, shareUrl, shareImage);
            } else {
                //非沉浸
                ActionBarUtils.applyWindowStyle(actionBar, getActivity().getWindow());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Lets the page react to the fragment pausing through its onPause() function.
        if (callbackWhenResumeAndPause) {
            loadUrlSafe("javascript:onPause()");
        }
    }

    /**
     * Unregisters from EventBus first so onBonusReload stops arriving. It then destroys the
     * WebView and bridge and removes the handler from both registries, dropping any pending
     * timeout. Nulling the fields makes the later guarded calls do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (topWebView != null) {
            WebViewInterfaceUtils.destroyWebView(topWebView);
            topWebView = null;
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

        if (handler != null) {
            AccountManager.getInstance().removeHandler(handler);
            ResourceManager.getInstance().unregister(handler);
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }

        if (adManager != null) {
            adManager.onDestroy();
            adManager = null;
        }

        timeoutRunnable = null;
    }

    /**
     * Returns true when the back press is consumed: either the page takes over back handling and
     * its load did not fail, or the bridge reports interception. In both cases the page's
     * onBackPressed() function is called.
     */
    @Override
    public boolean handleBackPressed() {
        if ((takeOverBackPressed && topWebView != null && !loadFailed)
                || (webAppInterface.isInterceptBackPress())) {
            loadUrlSafe("javascript:onBackPressed()");
            return true;
        }

        return false;
    }

    @Override
    public void parseLaunchParams() {
        super.parseLaunchParams();
        // The hook runs after the superclass has parsed the launch parameters, and the page is
        // loaded last.
        placeholderHook();

        loadPage();
    }

    /**
     * Expects serviceItem's value to be JSON. Only a "launch" of "launch_main_tab" with a
     * "launchParams" object fills the fields, using the defaults written in each optBoolean call.
     * Malformed JSON is printed and leaves the declared defaults. optString returns an empty
     * string for a missing "launch", so the equals check cannot throw.
     */
    private void parseServiceItem() {
        if (serviceItem != null) {
            try {
                JSONObject object = new JSONObject(serviceItem.getValue());
                serviceCode = serviceItem.getCode();

                String launch = object.optString("launch");
                JSONObject launchParams = object.optJSONObject("launchParams");
                if (launch.equals("launch_main_tab") && launchParams != null) {
                    tab = launchParams.optString("tab");
                    url = launchParams.optString("htmlUrl");
                    pageTitle = launchParams.optString("title");
                    titleUrl = launchParams.optString("titleUrl");
                    withHead = launchParams.optBoolean("withHead", true);
                    showToolbar = launchParams.optBoolean("showToolbar", false);
                    usePost = launchParams.optBoolean("usePost", false);
                    postData = launchParams.optString("postData");
                    canBlockNetworkImg = launchParams.optBoolean("canBlockNetworkImg", true);
                    reloadWhenLogin = launchParams.optBoolean("reloadWhenLogin", true);
                    callbackNativeLoginSuccess = launchParams.optBoolean("callbackNativeLoginSuccess", false);
                    backLaunchParams = launchParams.optString("backLaunchParams");
                    takeOverBackPressed = launchParams.optBoolean("takeOverBackPressed", false);
                    callbackWhenResumeAndPause = launchParams.optBoolean("callbackWhenResumeAndPause", true);
                    showTitle = launchParams.optBoolean("showTitle", true);
                    from = launchParams.optString("from");
                    injectCss = launchParams.optBoolean("injectCss", false);
                    injectJsContent = launchParams.optString("injectJsContent");
                    titleBarImmerse = launchParams.optBoolean("isTitleBarImmerse", true);
                    // Each "registerMessage" entry is stored as its string form, and the list is
                    // created only when there is an entry, so an empty array leaves it null.
                    JSONArray array = launchParams.optJSONArray("registerMessage");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            if (registerMessages == null) {
                                registerMessages = new ArrayList<>();
                            }
                            registerMessages.add(array.get(i).toString());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns without change on empty or unparseable input. Otherwise it takes taskCode, uuId and
     * the display mode, loads ruleHtml into the secondary WebView and applies backColor, which
     * must be in a format Color.parseColor accepts such as "#RRGGBB". Ads are built only when
     * "adInfos" is present.
     */
    public void applyAdConfig(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }

        JSONObject adObject = null;
        try {
            adObject = new JSONObject(param);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (adObject == null) {
            return;
        }

        taskCode = adObject.optString("taskCode");
        uuId = adObject.optString("uuId");
        String backColor = adObject.optString("backColor");
        String ruleHtml = adObject.optString("ruleHtml");
        adDisplayMode = adObject.optInt("showAdUI");

        if (!TextUtils.isEmpty(ruleHtml)) {
            loadUrlWithHeaders(ruleHtml);
        }

        if (!TextUtils.isEmpty(backColor)) {
            commentContainer.setBackgroundColor(Color.parseColor(backColor));
        }

        //展示广告
        JSONArray array = adObject.optJSONArray("adInfos");
        // Without an "adInfos" array the method stops after the rule page and background, and no
        // ad manager is created.
        if (array == null) {
            return;
        }

        List<AdInfoBean> adInfoBeanList = new ArrayList<>();
        // An entry that is not an object still adds a bean carrying only taskCode and uuId,
        // because the exception is caught before the add.
        for (int i = 0; i < array.length(); i++) {
            AdInfoBean bean = new AdInfoBean();
            try {
                JSONObject obj = array.getJSONObject(i);

                bean.setCodeId(obj.optString("codeId"));
                bean.setAdId(obj.optInt("adId"));
                bean.setSpaceId(obj.optInt("spaceId"));
                bean.setShowType(obj.optString("showType"));
                // Width and height default to 300 when the keys are absent.
                bean.setImageSizeX(obj.optInt("imageSizeX", 300));//广告宽
                bean.setImageSizeY(obj.optInt("imageSizeY", 300));//广告高
                bean.setComeId(obj.optString("comeId"));
                bean.setRenderType(obj.optString("renderType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bean.setTaskCode(taskCode);
            bean.setUuId(uuId);

            adInfoBeanList.add(bean);
        }

        // Ads are shown card style in topContainer using the mode parsed above; the manager is
        // kept so lifecycle calls reach it.
        adManager = BannerAdManager.newInstance(getActivity());
        adManager.setLayoutMode(adDisplayMode);
        adManager.show(adInfoBeanList, BannerAdManager.STYLE_CARD, topContainer,
                new BannerAdManager.AdEventCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDoudouViewShown(View view) {
                    }

                    // A click sets needsRefresh so that the next onResume refreshes the ads.
                    @Override
                    public void onAdClicked() {
                        needsRefresh = true;
                    }
                });

    }


    /**
     * Calling this again first removes the previous handler from both registries along with its
     * pending timeout. Every message runs through both the fixed codes and the registered-name
     * loop: 11001 reloads only when reloadWhenLogin is set, and 11010 always reloads.
     */
    private void initHandler() {
        if (handler != null) {
            AccountManager.getInstance().removeHandler(handler);
            ResourceManager.getInstance().unregister(handler);
            handler.removeCallbacks(timeoutRunnable);
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the fragment is detached are ignored.
                if (isDetached()) {
                    return;
                }

                switch (msg.what) {
                    case 11001:
                        DebugLog.log(url);
                        if (reloadWhenLogin) {
                            loadPage();
                        }
                        break;
                    case 11010:
                        loadPage();
                        break;
                }
                if (registerMessages != null && !registerMessages.isEmpty()) {
                    for (int i = 0, size = registerMessages.size(); i < size; i++) {
                        String message = registerMessages.get(i);
                        if (message != null) {
                            if (TextUtils.isEmpty(message.trim())) {
                                continue;
                            }
                            // When a name's stringHash equals msg.what, the page's handleMessage()
                            // is called with the name and msg.obj inserted by injectArgs. A name
                            // stored twice forwards twice.
                            if (msg.what == JsCallFormatter.stringHash(message)) {
                                loadUrlSafe(JsCallFormatter.injectArgs(
                                        "javascript:handleMessage()", message, msg.obj));
                            }
                        }
                    }
                }

            }
        };
        // Registers with AccountManager so account-related messages reach this handler.
        AccountManager.getInstance().addHandler(handler);

        if (registerMessages != null && !registerMessages.isEmpty()) {
            ResourceManager registry = ResourceManager.getInstance();
            for (String msg : registerMessages) {
                if (msg != null) {
                    if (TextUtils.isEmpty(msg.trim())) {
                        continue;
                    }
                    // Each non-blank name is registered with ResourceManager under its hash, which
                    // is the same value handleMessage compares against msg.what.
                    registry.register(JsCallFormatter.stringHash(msg), handler);
                }
            }
        }
    }

    private void placeholderHook() {

    }

    /**
     * Runs on handler after TIMEOUT_MS. It marks the load as both timed out and failed and shows
     * the error view, so the later 100-percent callback is skipped once.
     */
    private void initTimeoutRunnable() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                WebGameFragment.this.timedOut = true;
                WebGameFragment.this.loadFailed = true;
                WebGameFragment.this.hideWebView();
                WebGameFragment.this.hideLoading();
                WebGameFragment.this.showNoData();
            }
        };
    }

    /**
     * Appends a stylesheet link to the first head element of the main page; any exception from
     * loadUrl is swallowed.
     */
    private void injectCssIntoPage() {

        if (topWebView != null) {
            try {
                topWebView.loadUrl("javascript:"
                        + "{" +
                        " var head = document.getElementsByTagName('head');" +
                        "  var link=document.createElement('link');" +
                        "   link.setAttribute('rel', 'stylesheet');" +
                        "  link.setAttribute('type', 'text/css');" +
                        "  link.setAttribute('href', 'http://static.sitekit.example/js_css/sitekit_inject.css');" +
                        "   head[0].appendChild(link);" +
                        " }");
            } catch (Exception e) {
            }
        }
    }


    /**
     * Does nothing until the view and bridge exist. It resets both flags, shows loading and
     * restarts the 30 s timer, removing it first so repeated calls keep only one pending timeout.
     */
    private void loadPage() {
        if (topWebView == null || webAppInterface == null) {
            return;
        }
        loadFailed = false;
        timedOut = false;
        showLoading();
        hideNoData();
        hideWebView();

        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        }

        // POST body example: with withHead and postData {"a":1} the body is {"phead":<cache
        // value>,"a":1}; a "phead" key in postData overwrites the cached one because it is put
        // later.
        if (usePost) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (withHead) {
                    jsonObject.put("phead", BaseCache.getPhead());
                }
                JSONObject postJson = new JSONObject(postData);
                Iterator it = postJson.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    jsonObject.put(key, postJson.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebViewInterfaceUtils.postUrlData(topWebView, url, jsonObject);
        } else {
            // The GET headers are rebuilt on every load: phead only when withHead is set, plus a
            // Referer that depends on the test-environment flag.
            headers.clear();
            if (withHead) {
                headers.put("phead", webAppInterface.getPheadJsonString());
            }
            headers.put("Referer", EnvConfig.isTestEnv() ? "http://test.portal.example/" : "https://portal.example/");
            if (headers.isEmpty()) {
                topWebView.loadUrl(url);
            } else {
                topWebView.loadUrl(url, headers);
            }
            loadedOnce = true;
            DebugLog.log(url);
        }
    }

    /**
     * Loads a URL into the secondary WebView, always sending phead regardless of withHead. It
     * refills the same headers map that loadPage uses.
     */
    private void loadUrlWithHeaders(String url) {
        headers.clear();
        headers.put("phead", webAppInterface.getPheadJsonString());
        headers.put("Referer", EnvConfig.isTestEnv() ? "http://test.portal.example/" : "https://portal.example/");
        if (headers.isEmpty()) {
            if (bottomWebView != null) {
                bottomWebView.loadUrl(url);

            }
        } else {
            if (bottomWebView != null) {
                bottomWebView.loadUrl(url, headers);
            }
        }


    }

    /**
     * Posts the change through runOnUiThread, so it can be called from any thread.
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
     * Starts the animation only when the view is not already visible, so repeated calls do not
     * restart it.
     */
    @Override
    public void showLoading() {
        if (loadingView != null) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.startLoading();
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.stopLoading();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the WebView keeps its layout size while hidden.
     */
    private void hideWebView() {
        if (topWebView != null) {
            if (topWebView.getVisibility() != View.INVISIBLE) {
                topWebView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showWebView() {
        if (topWebView != null) {
            if (topWebView.getVisibility() != View.VISIBLE) {
                topWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNoData() {
        if (noDataView != null) {
            if (noDataView.getVisibility() != View.VISIBLE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideNoData() {
        if (noDataView != null) {
            if (noDataView.getVisibility() != View.GONE) {
                noDataView.setVisibility(View.GONE);
            }
        }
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
    public void reloadPage() {
        loadPage();
    }

    /**
     * Posts the refresh to the UI thread and checks actionBar again inside the runnable.
     */
    @Override
    public void refreshActionBar() {
        if (actionBar != null) {
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (actionBar != null) {
                        actionBar.refresh();
                    }
                }
            });

        }
    }

    /**
     * Stores the share fields on every call, but styles the bar only on the first call because
     * actionBarSet then stays true.
     */
    @Override
    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, WebView webView) {
        if (actionBar != null) {
            this.shareTitle = shareTitle;
            this.shareUrl = shareUrl;
            this.shareImage = shareImage;
            if (!actionBarSet) {
                actionBar.applyStyle(type, shareUrl, shareDesc, shareTitle, shareContent, webView);
            }
            actionBarSet = true;
        }
    }

    /**
     * Overload for the other WebView type; unlike the android.webkit overload, it restyles the bar
     * on every call.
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

    /**
     * Stores the single-Uri callback until the chooser is cancelled, then shows the chooser.
     */
    @Override
    public void onOpenFile(ValueCallback<Uri> uploadMsg, String acceptType) {
        uploadCallback = uploadMsg;
        showUploadChooser();
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {
        uploadCallbacks = filePathCallback;
        showUploadChooser();
    }

    /**
     * 选择上传文件方式
     */
    private void showUploadChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(com.shuixin.cywz.R.string.mine_info_activity_changeicon_dialog_title)
                .setItems(com.shuixin.cywz.R.array.picture_choose_type_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean success = false;
                        if (which == 0) {
                            // 选择图片
                            success = ImagePicker.openAlbum(getActivity(), 3);
                        } else {
                            // 现场拍照
                            imagePath = AppConfig.imageDir + File.separator + ImagePicker.createImageName();
                            success = ImagePicker.openCamera(getActivity(), 2, imagePath);
                        }

                        if (!success) {
                            Toast.makeText(getContext(), com.shuixin.cywz.R.string.mine_info_activity_open_app_error_tips, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(null);
                            uploadCallback = null;
                        }

                        if (uploadCallbacks != null) {
                            uploadCallbacks.onReceiveValue(null);
                            uploadCallbacks = null;
                        }
                    }
                });

        builder.create().show();
    }


    /**
     * Delivered on the main thread in posting order. Only type 1 events on the bonus center
     * service run reloadXML() in the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onBonusReload(DialogShowEvent event) {
        if (event.type == 1) {
            if (topWebView != null && BONUS_CENTER_CODE.equals(serviceCode)) {
                if (topWebView != null) {
                    topWebView.loadUrl(RELOAD_XML_SCRIPT);
                }
            }
        }
    }

    /**
     * Applies only the background color and rule page from the JSON. There is no empty check here,
     * so an empty string fails parsing and returns without change.
     */
    public void applyBarConfig(String param) {
        JSONObject adObject = null;
        try {
            adObject = new JSONObject(param);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (adObject == null) {
            return;
        }
        String backColor = adObject.optString("backColor");
        String ruleHtml = adObject.optString("ruleHtml");
        if (!TextUtils.isEmpty(backColor)) {
            commentContainer.setBackgroundColor(Color.parseColor(backColor));
        }

        if (!TextUtils.isEmpty(ruleHtml)) {
            loadUrlWithHeaders(ruleHtml);
        }
    }

    /**
     * Ignores null or blank names, and all names while no handler exists. Otherwise it appends the
     * name and registers its hash, so later messages with that code are forwarded to the page;
     * adding the same name twice makes each such message forward twice.
     */
    @Override
    public void addRegisterMessage(String msg) {
        if (msg != null) {
            if (TextUtils.isEmpty(msg.trim())) {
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
    }

    /**
     * Runs JavaScript or a URL in the main WebView and does nothing when the WebView is gone or
     * the string is null or blank; any exception from loadUrl is swallowed.
     */
    private void loadUrlSafe(String url) {
        try {
            if (topWebView != null && url != null) {
                if (TextUtils.isEmpty(url.trim())) {
                    return;
                }
                topWebView.loadUrl(url);
            }
        } catch (Exception ignored) {

        }
    }
}
