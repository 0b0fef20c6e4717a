/*
 * Hosts one web page in a WebView and connects it to native screens, the account and message
 * systems, sharing, file pickers and downloads. onCreate runs a fixed order: it reads the intent
 * extras, builds the main-thread Handler and the load timeout, wires the views and WebView
 * clients, then starts the first load. Every load goes through loadPageWithHeaders. It resets the
 * pageFinished and hasLoadError flags and arms a 30 s timeout. The chrome client's progress
 * callback or the timeout runnable then settles which of the loading view, the no-data view and
 * the web content stays visible. Pages talk back through the "Platform" JavaScript interface.
 * Native code calls into pages by loading javascript: URLs built from the JS_ constants.
 */
package com.gardetor.bearsports.webview;

import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.base.activity.BaseDialogActivity;
import com.gardetor.bearsports.view.component.WebActionBar;
import com.gardetor.bearsports.webview.appinterface.BaseWebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebSavePhotoUtils;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.umeng.socialize.UMShareAPI;
import com.valrevik.base.view.component.CarNoDataView;
import com.valrevik.base.widget.LoadingView;
import com.valrevik.base.widget.SwipeRefreshWebView;

import account.manager.AccountManager;
import app.holder.DialogShowEvent;
import app.holder.StatusBean;
import app.media.ImagePicker;
import app.router.UrlRouter;
import app.ui.ActionBarUtils;
import common.net.BaseCache;
import app.core.host.WebHostCallbacks;
import app.webview.ChooserChromeClient;
import app.webview.WebEventListener;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;
import base.bus.LiveDataBus;
import app.config.AppConfig;
import app.config.EnvConfig;
import app.util.AppContextHolder;
import app.util.ImageCompressUtils;
import app.util.ScreenUtils;
import app.util.StatusBarManager;
import base.util.net.NetworkUtils;
import lib.common.core.util.uri.UriUtils;
import logging.DebugLog;
import lib.widget.refresh.listener.OnWebScrollListener;
import permission.PermissionCallback;
import permission.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the WebHostCallbacks host for the JavaScript bridge, the WebEventListener for share and
 * style events, and the ChooserListener that ChooserChromeClient calls when a page opens a file
 * input.
 */
public class ContentWebViewActivity extends BaseDialogActivity implements WebHostCallbacks, WebEventListener,
        ChooserChromeClient.ChooserListener {

    /**
     * Page hooks run through loadUrlQuietly. If the page does not define the function, the call
     * has no effect on the native side.
     */
    public static final String JS_ON_BACK_PRESS = "javascript:onBackPressed()";
    public static final String JS_ON_RESUME = "javascript:onResume()";
    public static final String JS_ON_PAUSE = "javascript:onPause()";
    public static final String JS_ON_MESSAGE = "javascript:handleMessage()";
    public static final String JS_ON_WINDOW_CLOSE = "javascript:onClose()";
    public static final String JS_ON_NATIVE_LOGIN_SUCCESS = "javascript:nativeLoginSuccess()";

    /**
     * Sent by a pull-to-refresh gesture. The bridge later posts MSG_REFRESH_COMPLETE to stop the
     * spinner.
     */
    public static final String JS_RELOAD_XML = "javascript:reloadXML()";
    /**
     * Intent extra keys. readIntentExtras reads every one of them, and its defaults match the
     * field initializers below.
     */
    public static final String TITLE_KEY = "key_title";
    public static final String URL_KEY = "key_url";
    public static final String CAN_BLOCK_NETWORK_IMG_KEY = "key_can_block_network_img";
    public static final String RELOAD_WHEN_LOGIN_KEY = "key_reload_when_login";
    public static final String BACK_LAUNCH_PARAMS_KEY = "key_back_launchparams";
    public static final String TAKEOVER_BACK_PRESS_KEY = "key_takeover_backpress";
    public static final String IS_MY_ICON_WHITE_KEY = "key_is_my_icon_white";
    public static final String SHOW_TITLE_KEY = "key_show_title";
    public static final String CALLBACK_RESUME_PAUSE_KEY = "key_callback_when_resume_and_pause";
    public static final String REGISTER_MESSAGE_KEY = "key_register_message";
    public static final String SHOW_TOOLBAR_KEY = "key_show_toolbar";
    public static final String WITH_HEAD_KEY = "key_with_head";
    public static final String USE_POST_KEY = "key_use_post";
    public static final String INJECT_CSS_KEY = "key_inject_css";
    public static final String FROM_KEY = "key_from";
    public static final String POST_DATA_KEY = "key_post_data";
    public static final String INJECT_JS_KEY = "key_inject_js";
    public static final String IMMERSE_MODE_KEY = "key_immerse_mode";

    public final boolean                       enableDebug                = false;
    public final String                        logTag                     = "ContentWebViewActivity";
    /**
     * Milliseconds loadPageWithHeaders waits before timeoutRunnable marks the load as failed. Each
     * new load re-arms it, and progress reaching 100 cancels it.
     */
    public final long                          timeoutMillis              = 30000;
    // data
    public String                              title;

    /**
     * The URL the activity was launched with. reloadPage, the no-data retry button and the
     * handler's reload messages always go back to this URL, not to currentUrl.
     */
    public String                              url;
    /**
     * Reused for every GET load and cleared first, so headers from an earlier load never carry
     * over.
     */
    public HashMap<String, String> extraHeaders = new HashMap<String, String>();

    public WebAppInterface                     webAppInterface;
    /**
     * Starts equal to url and follows each navigation through shouldOverrideUrlLoading.
     * isInternalUrlInstance tests this field, so it decides whether a failure shows the no-data
     * view.
     */
    public String                              currentUrl;
    /**
     * Set by network errors, the offline check and the timeout. It is cleared only at the start of
     * a load, so one error during a load marks the whole load as failed.
     */
    public boolean                             hasLoadError               = false;
    public boolean                             pageFinished               = false;
    /**
     * Tells the progress callback that the timeout already showed the error state, so a late 100%
     * progress only clears this flag and changes nothing on screen.
     */
    public boolean                             timedOut                   = false;
    public boolean                             withHead                   = true;
    public boolean                             usePost                    = false;
    public String                              postData                   = null;
    public boolean                             showToolbar                = false;
    public boolean                             canBlockNetworkImg         = true;
    public boolean                             reloadWhenLogin            = true;
    public String                              backLaunchParams;
    public boolean                             takeOverBackPress          = false;
    public boolean                             isMyIconWhite;
    public boolean                             callbackOnResumePause      = false;
    public boolean                             showTitle                  = true;
    /**
     * Message names whose hashes are registered with ResourceManager. A message whose what equals
     * one of these hashes is forwarded to the page through JS_ON_MESSAGE.
     */
    public ArrayList<String>                   registerMessages           = null;
    public boolean                             injectCss                  = false;
    public String                              fromSource;
    public String                              injectJs;
    public String                              shareTitle;
    public String                              shareUrl;
    public String                              shareImage;
    /**
     * Default true, but initViews also ignores it below Lollipop and uses the plain action bar
     * there.
     */
    public boolean                             immerseMode                = true;
    public WebView                             webView;

    public WebActionBar                        actionBar;

    public SwipeRefreshWebView swipeRefreshWebView;
    public Handler handler;
    /**
     * Pending file-input callbacks, one for each chooser API. onOpenFile or onFileChooser sets one
     * of them, and it must be answered exactly once (with a Uri or null) and then cleared.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Path of the photo to return to the page. showImagePicker sets it for the camera,
     * onActivityResult sets it from the album Uri, and it is consumed when the result is
     * delivered.
     */
    public String cameraImagePath;

    public CarNoDataView noDataView;
    public LoadingView loadingView;

    /**
     * Created once in onCreate and posted again by every load. onDestroy removes it and sets it to
     * null.
     */
    public Runnable                            timeoutRunnable;
    @Override
    public void addActionBarMenu(View menuView) {
        JSONObject obj = (JSONObject) menuView.getTag();
        final String action = obj.optString("action");
        if (!TextUtils.isEmpty(action)) {
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.launch(ContentWebViewActivity.this, action);
                }
            });
        } else {
            final String javascript = obj.optString("javascript");
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(javascript);
                }
            });
        }
        actionBar.addMenu(menuView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Called before any local handling so the base activity and the share SDK still see every
        // result, including the image-picker codes handled below.
        super.onActivityResult(requestCode, resultCode, intent);

        // UMShareAPI gets every result unfiltered and picks out its own request codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

        // Request 103 returns paths chosen in an in-app gallery along with an edit type. They go
        // to the page as Base64 data through sendImagesChoosed. An empty or missing list sends
        // nothing.
        if (intent != null && intent.getExtras() != null && resultCode == RESULT_OK
                && requestCode == 103) {
            DebugLog.log("onActivityResult REQUEST_CODE_TO_GALLERY");
            int editType = intent.getIntExtra("key_edit_type", 0);
            ArrayList<String> selectedList = intent.getStringArrayListExtra("key_select_image_paths");
            if (selectedList != null && selectedList.size() > 0) {
                sendImagesChoosed(editType, selectedList);
            }
        }

        // 3: system album, 2: system camera
        if ((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK) {
            // Only the album (3) returns a content Uri, which is turned into a file path here. For
            // the camera (2), showImagePicker already stored the target path before it launched
            // the camera.
            if (intent != null && requestCode == 3 && intent.getData() != null) {
                Uri uri = intent.getData();
                cameraImagePath = UriUtils.getPath(getApplicationContext(), uri);
            }
            try {
                // The path is read and cleared before use, so a later result cannot return the
                // same photo again.
                if (uploadMessage != null || uploadMessageArray != null) {
                    String cameraPhotoPath = cameraImagePath;
                    cameraImagePath = null;

                    if (!TextUtils.isEmpty(cameraPhotoPath) && new File(cameraPhotoPath).exists()) {
                        File file = new File(cameraPhotoPath);
                        for (int i = 0; i < 10 && file.length() <= 0; i++) {
                            Thread.sleep(300);
                        }

                        // The same single-file Uri serves both callback types. The array form
                        // wraps it in a one-element array.
                        Uri result = Uri.fromFile(new File(cameraPhotoPath));
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(result);
                            uploadMessage = null;
                        } else if (uploadMessageArray != null) {
                            Uri[] results = new Uri[1];
                            results[0] = result;
                            uploadMessageArray.onReceiveValue(results);
                            uploadMessageArray = null;
                        }
                    } else {
                        // The path is empty or the file is missing, so both pending callbacks get
                        // null. This lets the page open another chooser later.
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (uploadMessageArray != null) {
                            uploadMessageArray.onReceiveValue(null);
                            uploadMessageArray = null;
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (resultCode != RESULT_OK) {
            // A cancelled result for any request code releases a pending file callback with null.
            // Because of the else-if, only the single-Uri callback is answered when both are set.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // if take over backpress event or shouldInterceptBackPress return true
        if ((this.takeOverBackPress && webView != null && pageFinished && !hasLoadError) || webAppInterface.isInterceptBackPress()) {
            loadUrlQuietly(JS_ON_BACK_PRESS);
        } else {
            // 优先webview返回，如果webview不能返回再finish当前activity
            if (isToolbarVisible() && webView.canGoBack()) {
                webView.goBack();
                updateCloseButton();
            } else {
                // On a real exit, the backLaunchParams route is launched and DialogShowEvent(4) is
                // posted before super finishes the activity.
                launchBackAction();
                EventBus.getDefault().post(new DialogShowEvent(4));
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must run first, since setupHandler needs registerMessages and initViews
        // needs the style flags. The Handler and timeout runnable must exist before initViews and
        // loadPageWithHeaders, because loadPageWithHeaders skips its timeout when either is null.
        setContentView(R.layout.content_webview_activity_layout);
        StarbabaApplication.getInstance().addActivity(this);
        readIntentExtras();
        setupHandler();
        createTimeoutRunnable();
        initViews();
        loadPageWithHeaders(url);
        observeWxAuthEvents();
    }

    private void setupHandler() {
        // Bound to the main looper, so every message is handled on the UI thread and can touch the
        // views.
        handler = new Handler(getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages can arrive after onDestroy because other components hold this handler,
                // so they are ignored once the base activity marks itself destroyed.
                if (ContentWebViewActivity.isHostDestroyed(ContentWebViewActivity.this)) {
                    return;
                }
                switch (msg.what) {
                    // 11001 reloads the launch URL only when reloadWhenLogin is true, while 11010
                    // reloads it always. Both reloads go through loadPageWithHeaders.
                    case 11001:
                        if (shouldReloadWhenLogin(ContentWebViewActivity.this)) {
                            loadPage(ContentWebViewActivity.this, url);
                        }
                        break;
                    case 11010:
                        loadPage(ContentWebViewActivity.this, url);
                        break;
                    case BaseWebAppInterface.MSG_REFRESH_COMPLETE:
                        SwipeRefreshWebView rf = getSwipeRefreshWebView(ContentWebViewActivity.this);
                        if (rf != null){
                            rf.finishRefresh();
                        }
                        break;
                    default:
                        break;
                }

                // Runs after the switch for every message, the fixed codes included. A name whose
                // stringHash equals one of those codes would trigger both actions. A name listed
                // twice calls the page twice.
                if (ContentWebViewActivity.getRegisteredMessages(ContentWebViewActivity.this) != null && !ContentWebViewActivity.getRegisteredMessages(ContentWebViewActivity.this).isEmpty()) {
                    Iterator<String> iterator = ContentWebViewActivity.getRegisteredMessages(ContentWebViewActivity.this).iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (next != null && !TextUtils.isEmpty(next.trim())) {
                            if (msg.what == JsCallFormatter.stringHash(next)) {
                                ContentWebViewActivity.loadUrlSafely(ContentWebViewActivity.this, JsCallFormatter.injectArgs(JS_ON_MESSAGE, next, msg.obj));
                            }
                        }
                    }
                }
            }
        };
        // AccountManager gets the handler here. onDestroy removes it from both AccountManager and
        // ResourceManager.
        AccountManager.getInstance().addHandler(handler);
        if (registerMessages != null && !registerMessages.isEmpty()) {
            ResourceManager mr = ResourceManager.getInstance();
            Iterator<String> iterator = registerMessages.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next != null && !TextUtils.isEmpty(next.trim())) {
                    // Blank or null names are skipped, so they are never registered and never
                    // matched.
                    mr.register(JsCallFormatter.stringHash(next), handler);
                }
            }
        }
    }



    private void observeWxAuthEvents() {
        // Each LiveDataBus observer is tied to this activity's lifecycle, so it stops on destroy
        // without manual removal.
        LiveDataBus.get().with("sdhWxAuthSuccess").observe(this, new Observer<Object>() {

            @Override
            public void onChanged(@Nullable Object object) {
                // Posted to the UI thread before callbackResult runs, unlike the other observers,
                // which call it directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page must have set callbackJs on the bridge first. Otherwise the
                        // success event is ignored.
                        if (ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this) != null && !TextUtils.isEmpty(ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).callbackJs)) {
                            ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).callbackResult(ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).callbackJs, true);
                        }
                    }
                });

            }
        });

        LiveDataBus.get().with("sdhWxAuthFail").observe(this, new Observer<Object>() {

            @Override
            public void onChanged(@Nullable Object object) {
                if (ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this) != null && !TextUtils.isEmpty(ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).callbackJs)) {
                    ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).callbackResult(ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).callbackJs, false);
                }
            }
        });

        LiveDataBus.get().with("sdhWxShareSuccess").observe(this, new Observer<Object>() {

            @Override
            public void onChanged(Object event) {
                // When the bridge has hasReward set, a successful share posts StatusBean(2) and
                // finishes the activity. The share callback below still runs in the same call.
                if (ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this) != null && ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).hasReward) {
                    EventBus.getDefault().post(new StatusBean(2));
                    finish();
                }
                if (ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this) != null && !TextUtils.isEmpty(ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).shareCallbackJs)) {
                    ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).callbackResult(ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).shareCallbackJs, true);
                }
            }
        });

        // A failed share reports false to shareCallbackJs only when the page set one.
        LiveDataBus.get().with("sdhWxShareFailed").observe(this, new Observer<Object>() {

            @Override
            public void onChanged(Object event) {
                if (ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this) != null && !TextUtils.isEmpty(ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).shareCallbackJs)) {
                    ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).callbackResult(ContentWebViewActivity.getWebAppInterface(ContentWebViewActivity.this).shareCallbackJs, false);
                }
            }
        });
    }

    private void createTimeoutRunnable() {
        // Runs after timeoutMillis if the load has not settled. It marks the load as both timed
        // out and failed, and it stops any refresh spinner.
        timeoutRunnable = new Runnable() {

            @Override
            public void run() {
                timedOut = true;
                hasLoadError = true;
                SwipeRefreshWebView rf = ContentWebViewActivity.getSwipeRefreshWebView(ContentWebViewActivity.this);
                if (rf != null){
                    rf.finishRefresh();
                }
                // The error screen replaces the page only for internal URLs. External pages stay
                // visible even after the timeout.
                if(ContentWebViewActivity.isInternalUrl(ContentWebViewActivity.this)) {
                    ContentWebViewActivity.hideWebView(ContentWebViewActivity.this);
                    ContentWebViewActivity.this.hideLoading();
                    ContentWebViewActivity.showNoDataView(ContentWebViewActivity.this);
                }
            }
        };
    }

    private void initViews() {
        // Below Lollipop, or when immerseMode is off, the plain bar with a white status bar is
        // used. Otherwise the immersive bar is used and isMyIconWhite is forced to true,
        // overriding the intent extra.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !immerseMode) {
            actionBar = findViewById(R.id.action_bar);
            ActionBarUtils.setStatusBarColor(getWindow(), Color.WHITE);
        } else {
            actionBar = findViewById(R.id.action_bar_immerse);
            ActionBarUtils.applyImmerseStyle(actionBar, getWindow());
            isMyIconWhite = true;
        }
        actionBar.setTitle(title);
        actionBar.setMenuItemDrawable(0);
        actionBar.setUpToHomeClickOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 优先webview返回，如果webview不能返回再finish当前activity
                if (isToolbarShown(ContentWebViewActivity.this) && ContentWebViewActivity.getWebView(ContentWebViewActivity.this).canGoBack()) {
                    ContentWebViewActivity.getWebView(ContentWebViewActivity.this).goBack();
                    ContentWebViewActivity.refreshCloseButton(ContentWebViewActivity.this);
                } else {
                    ContentWebViewActivity.this.onBackPressed();
                }
            }
        });

        actionBar.setCloseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCloseClick(ContentWebViewActivity.this);
            }
        });

        // The action bar is hidden only when the title and the toolbar are both turned off.
        if (!showTitle && !showToolbar) {
            hideActionBar();
        } else {
            showActionBarInstance();
        }

        noDataView = (CarNoDataView) findViewById(R.id.no_data_view);
        // Retrying reloads the launch URL, not the page that failed.
        noDataView.setRefrshBtClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(ContentWebViewActivity.this, url);
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading_view);

        swipeRefreshWebView = findViewById(R.id.webView);
        webView = swipeRefreshWebView.getmWebView();
        swipeRefreshWebView.setVisibility(View.VISIBLE);
        // Pull-to-refresh starts turned off. The bridge receives the container through
        // setPullToRefreshWebView below.
        swipeRefreshWebView.setRefreshEnable(false);
        swipeRefreshWebView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (getWebView(ContentWebViewActivity.this) != null) {
                    getWebView(ContentWebViewActivity.this).loadUrl(JS_RELOAD_XML);
                }
            }
        });
        swipeRefreshWebView.setOnScrollListener(new OnWebScrollListener() {
            @Override
            public void onScroll(int y) {
                // The share action on the bar follows the scroll offset only in immersive mode. It
                // uses the share fields last stored by onPageLoaded.
                if (isImmerseMode(ContentWebViewActivity.this)) {
                    ActionBarUtils.applyShareAction(y, getActionBar(ContentWebViewActivity.this), shareTitle, shareUrl, shareImage);
                }
            }
        });

        // The bridge needs the handler, the refresh container, the WebView and this host before
        // the page can reach it as window.Platform.
        webAppInterface = new WebAppInterface(this);
        webAppInterface.setCallBackHandler(handler);
        webAppInterface.setPullToRefreshWebView(swipeRefreshWebView);
        webAppInterface.setWebView(webView);
        webAppInterface.setContainer(this);
        webView.addJavascriptInterface(webAppInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(this, webView);

        ChooserChromeClient chromeClient = new ChooserChromeClient(this) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // only the app's own pages get the location, and only for this request
                callback.invoke(origin, WebViewInterfaceUtils.isAppPage(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (getActionBar(ContentWebViewActivity.this) != null) {
                    getActionBar(ContentWebViewActivity.this).setProgressBar(newProgress);
                }
                // Progress 100 is the point where a load settles, whether it succeeded, failed or
                // timed out.
                if (newProgress >= 100) {
                    if (getSwipeRefreshWebView(ContentWebViewActivity.this) != null) {
                        getSwipeRefreshWebView(ContentWebViewActivity.this).finishRefresh();
                    }

                    if (getActionBar(ContentWebViewActivity.this) != null) {
                        getActionBar(ContentWebViewActivity.this).finishProgress();
                    }

                    // A timeout has already shown the error. This only clears the flag and returns
                    // before the timeout removal below, which is harmless because the runnable
                    // already ran.
                    if (isTimedOut(ContentWebViewActivity.this)) {
                        ContentWebViewActivity.setTimedOut(ContentWebViewActivity.this, false);
                        return;
                    }
                    // Success puts the content back in front and hides the loading and no-data
                    // views. The close button is updated only when the toolbar is visible, and the
                    // optional stylesheet is injected only after the page is shown.
                    if (!hasLoadError(ContentWebViewActivity.this)) {
                        ContentWebViewActivity.setPageFinished(ContentWebViewActivity.this, true);
                        ContentWebViewActivity.this.hideLoading();
                        hideNoDataView(ContentWebViewActivity.this);
                        showSwipeRefreshWebView(ContentWebViewActivity.this);
                        if (isToolbarShown(ContentWebViewActivity.this)) {
                            refreshCloseButton(ContentWebViewActivity.this);
                        }
                        showWebView(ContentWebViewActivity.this);
                        if (isInjectCss(ContentWebViewActivity.this)) {
                            injectStylesheet(ContentWebViewActivity.this);
                        }
                    } else {
                        // A failed external page keeps whatever the WebView shows. Only internal
                        // URLs switch to the no-data view and hide the web content.
                        if(ContentWebViewActivity.isInternalUrl(ContentWebViewActivity.this)) {
                            ContentWebViewActivity.showNoDataView(ContentWebViewActivity.this);
                            ContentWebViewActivity.this.hideLoading();
                            ContentWebViewActivity.hideWebView(ContentWebViewActivity.this);
                            ContentWebViewActivity.hideSwipeRefresh(ContentWebViewActivity.this);
                        }
                    }
                    // Removing the pending timeout here keeps it from marking an already settled
                    // load as failed.
                    if (getHandler(ContentWebViewActivity.this) != null
                            && getTimeoutRunnable(ContentWebViewActivity.this) != null) {
                        getHandler(ContentWebViewActivity.this).removeCallbacks(getTimeoutRunnable(ContentWebViewActivity.this));
                    }
                } else {
                    // A drop in connectivity at any progress below 100 marks the load as failed,
                    // even if the page later reaches 100.
                    if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        ContentWebViewActivity.setLoadError(ContentWebViewActivity.this, true);
                    }
                }
            }

        };
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script is added only when the finished URL is the one the WebView currently
                // shows. The script element gets src set to the injectJs value and is appended to
                // the first head element.
                if (!TextUtils.isEmpty(ContentWebViewActivity.getInjectJs(ContentWebViewActivity.this)) && TextUtils.equals(url, view.getUrl())) {
                    String str = "var newscript = document.createElement(\"script\");";
                    str += "newscript.src=\"" + ContentWebViewActivity.getInjectJs(ContentWebViewActivity.this) + "\";";
                    str += "newscript.id=\"appkit\";";
                    str += "document.getElementsByTagName('head')[0].appendChild(newscript);";
                    view.loadUrl("javascript:" + str);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ContentWebViewActivity.setLoadError(ContentWebViewActivity.this, true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load. No certificate problem is ever allowed to
                // proceed.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // currentUrl is updated before any routing, so isInternalUrl follows the
                // navigation even when the app routes it elsewhere.
                ContentWebViewActivity.setCurrentUrl(ContentWebViewActivity.this, url);
                if (ContentWebViewActivity.getActionBar(ContentWebViewActivity.this) != null) {
                    ContentWebViewActivity.getActionBar(ContentWebViewActivity.this).startProgress();
                }
                // handleUrlIntent gets both the new URL and the launch URL. When it returns true,
                // the app has handled the navigation and the WebView does not load it.
                if (WebViewInterfaceUtils.handleUrlIntent(ContentWebViewActivity.this, url, ContentWebViewActivity.this.url)) {
                    return true;
                } else if (ContentWebViewActivity.isUsePost(ContentWebViewActivity.this)) {
                    ContentWebViewActivity.setPageFinished(ContentWebViewActivity.this, false);
                    ContentWebViewActivity.setLoadError(ContentWebViewActivity.this, false);
                    ContentWebViewActivity.loadPage(ContentWebViewActivity.this, url);
                    return true;
                }
                return false;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // URLs ending in .apk go to the system through ACTION_VIEW. Other downloads go to
                // the bridge's downloadFile.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent in = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(in);
                } else {
                    String filename = "";
                    if (!TextUtils.isEmpty(contentDisposition)) {
                        int index = contentDisposition.indexOf("filename=");
                        if (index >= 0) {
                            filename = contentDisposition.substring(index + "filename=".length());
                        }
                    }
                    try {
                        Log.i("TAG_DEBUG_UPDATE_APP", "onDownloadStart ");
                        if (PermissionRequester.hasPermissions(ContentWebViewActivity.this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE })) {
                            // The target name is "/" plus the name URLUtil.guessFileName derives
                            // from the URL, Content-Disposition and MIME type.
                            webAppInterface.downloadFile("/" + URLUtil.guessFileName(url, contentDisposition, mimetype), url, "");
                        } else {
                            // Without the storage permission, the download waits for the request
                            // result. On grant it starts with the same arguments.
                            PermissionRequester.with(ContentWebViewActivity.this).permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request(new PermissionCallback() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            webAppInterface
                                                    .downloadFile("/" + URLUtil.guessFileName(url, contentDisposition, mimetype), url, "");
                                            android.widget.Toast.makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", android.widget.Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            android.widget.Toast
                                                    .makeText(AppContextHolder.getInstance().getContext(), "您拒绝了权限，请手动往权限设置页打开", android.widget.Toast.LENGTH_LONG).show();
                                            android.widget.Toast
                                                    .makeText(AppContextHolder.getInstance().getContext(), "已开始下载应用，后台可查看进度", android.widget.Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }

                    } catch (Exception e) {
                        Log.e("TAG_DEBUG_UPDATE_APP", "Exception ：" + e.toString());
                    }
                }
            }
        });
        new WebSavePhotoUtils(this,webView).setWebPhoto();
    }

    @Override
    public void onDestroy() {
        // Each reference is released and then set to null. Callbacks that check for null then skip
        // their work instead of using released views.
        super.onDestroy();

        if (swipeRefreshWebView != null) {
            swipeRefreshWebView.finishRefresh();
            swipeRefreshWebView = null;
        }

        if (webView != null) {
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }

        if (webAppInterface != null) {
            webAppInterface.destory();
            webAppInterface = null;
        }

        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView = null;
        }
        if (noDataView != null) {
            noDataView.setRefrshBtClickListner(null);
            noDataView = null;
        }

        // The handler is removed from both registries before it is dropped, and the timeout is
        // cancelled so it cannot fire later.
        if (handler != null) {
            AccountManager.getInstance().removeHandler(handler);
            ResourceManager.getInstance().unregister(handler);
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        timeoutRunnable = null;

    }

    @Override
    public void onDetachedFromWindow() {
        // This can destroy the WebView before onDestroy does. Each path sets webView to null, so
        // only the first one destroys it.
        super.onDetachedFromWindow();
        if (webView != null) {
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pages opt in to pause and resume hooks through CALLBACK_RESUME_PAUSE_KEY.
        if (callbackOnResumePause) {
            loadUrlQuietly(JS_ON_PAUSE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callbackOnResumePause) {
            loadUrlQuietly(JS_ON_RESUME);
        }
        // The status bar style is applied again on every resume, since another screen may have
        // changed it.
        applyStatusBarStyle();
    }

    private void injectStylesheetNow() {
        if (webView != null) {
            try {
                // Appends a stylesheet link with a fixed href to the first head element.
                // Exceptions from loadUrl are swallowed.
                String js = "javascript:{ var head = document.getElementsByTagName('head');  "
                        + "var link=document.createElement('link');   "
                        + "link.setAttribute('rel', 'stylesheet');  "
                        + "link.setAttribute('type', 'text/css');  "
                        + "link.setAttribute('href', 'http://appkit.example/js_css/appkit_inject.css');   "
                        + "head[0].appendChild(link); }";
                webView.loadUrl(js);
            } catch (Exception e) {
            }
        }
    }

    private void handleCloseClickInternal() {
        // Closing skips the back-launch route and the dialog event that onBackPressed uses. The
        // page's onClose() runs instead when the bridge intercepts close.
        if (webAppInterface.isInterceptClose()) {
            loadUrlQuietly(JS_ON_WINDOW_CLOSE);
        } else {
            finish();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent, every field keeps its initializer, which gives the same defaults as
        // these getters.
        if (intent != null) {
            title = intent.getStringExtra(TITLE_KEY);
            url = intent.getStringExtra(URL_KEY);
            // Navigation tracking starts at the launch URL.
            currentUrl = url;
            withHead = intent.getBooleanExtra(WITH_HEAD_KEY, true);
            showToolbar = intent.getBooleanExtra(SHOW_TOOLBAR_KEY, false);
            usePost = intent.getBooleanExtra(USE_POST_KEY, false);
            postData = intent.getStringExtra(POST_DATA_KEY);
            canBlockNetworkImg = intent.getBooleanExtra(CAN_BLOCK_NETWORK_IMG_KEY, true);
            reloadWhenLogin = intent.getBooleanExtra(RELOAD_WHEN_LOGIN_KEY, true);
            backLaunchParams = intent.getStringExtra(BACK_LAUNCH_PARAMS_KEY);
            takeOverBackPress = intent.getBooleanExtra(TAKEOVER_BACK_PRESS_KEY, false);
            callbackOnResumePause = intent.getBooleanExtra(CALLBACK_RESUME_PAUSE_KEY, false);
            showTitle = intent.getBooleanExtra(SHOW_TITLE_KEY, true);
            registerMessages = intent.getStringArrayListExtra(REGISTER_MESSAGE_KEY);
            injectCss = intent.getBooleanExtra(INJECT_CSS_KEY, false);
            fromSource = intent.getStringExtra(FROM_KEY);
            injectJs = intent.getStringExtra(INJECT_JS_KEY);
            immerseMode = intent.getBooleanExtra(IMMERSE_MODE_KEY, true);
            isMyIconWhite = intent.getBooleanExtra(IS_MY_ICON_WHITE_KEY, false);
        }
    }

    @Override
    public void clearProgress() {
        if (actionBar != null) {
            // Posted to the UI thread so the bridge can call it from any thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    actionBar.clearProgress();
                }
            });
        }
    }

    public void showActionBar() {
        if (actionBar != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    actionBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // The visibility check keeps a repeated call from restarting an animation that is already
        // running.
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

    @Override
    public void reloadPage() {
        // Always reloads the launch URL, even after the user has navigated.
        loadPageWithHeaders(url);
    }

    @Override
    public void addRegisterMessage(String message) {
        // Ignored until setupHandler has run. The name is hashed and registered the same way as
        // the names from the intent. A duplicate is added to the list again.
        if (message != null && !TextUtils.isEmpty(message.trim()) && this.handler != null) {
            if (registerMessages == null) {
                registerMessages = new ArrayList<String>();
            }
            registerMessages.add(message);
            ResourceManager.getInstance().register(JsCallFormatter.stringHash(message), handler);
        }
    }

    @Override
    public void onOpenFile(ValueCallback<Uri> callback, String acceptType) {
        // The picker dialog's cancel listener, or the returning activity result, answers this
        // callback.
        uploadMessage = callback;
        showImagePicker();
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> callback) {
        uploadMessageArray = callback;
        showImagePicker();
    }

    @Override
    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent,
            String shareImage, WebView view) {
        // The share fields are stored only while the action bar exists. The scroll listener and
        // applyTitleStyle then read them.
        if (actionBar != null) {
            this.shareTitle = shareTitle;
            this.shareUrl = shareUrl;
            this.shareImage = shareImage;
            actionBar.applyStyle(type, shareUrl, shareDesc, shareTitle, shareContent, view);
        }
    }

    /**
     * The same logic as the overload above, for the other WebView type the style API accepts.
     */
    @Override
    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent,
            String shareImage, com.tencent.smtt.sdk.WebView view) {
        if (actionBar != null) {
            this.shareTitle = shareTitle;
            this.shareUrl = shareUrl;
            this.shareImage = shareImage;
            actionBar.applyStyle(type, shareUrl, shareDesc, shareTitle, shareContent, view);
        }
    }

    @Override
    public void onWebEvent(int eventCode, String shareUrl, String shareDesc, String shareTitle, String shareContent,
                           String shareImage, WebView webView) {
        // Web events reuse onPageLoaded, with the event code as the style type.
        onPageLoaded(eventCode, shareUrl, shareDesc, shareTitle, shareContent, shareImage, webView);
    }

    @Override
    public void onWebEvent(int eventCode, String shareUrl, String shareDesc, String shareTitle, String shareContent,
                           String shareImage, com.tencent.smtt.sdk.WebView webView) {
        onPageLoaded(eventCode, shareUrl, shareDesc, shareTitle, shareContent, shareImage, webView);
    }

    private boolean isToolbarVisible() {
        // True when the bar's own toolbar is showing or when the launcher asked for one. Back and
        // close-button logic depends on this.
        return actionBar.isToolbarVisible() || showToolbar;
    }

    /**
     * set action bar style on top
     */
    private void applyStatusBarStyle() {
        StatusBarManager statusBarManager = StatusBarManager.getInstance();
        statusBarManager.attach(this);
        // The immersive bar grows by the status bar height and is padded by it. For example, a 63
        // px status bar with dimen_48dp at 144 px gives a 207 px bar whose content starts 63 px
        // down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && immerseMode) {
            int height;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
            height = ScreenUtils.getStatusBarHeight(actionBar.getContext());
            actionBar.setTitleTextViewPadding(height);
            params.height = actionBar.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_48dp) + height;
            actionBar.setPadding(0, height, 0, 0);
            actionBar.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            // isMyIconWhite picks light or dark status bar icons so they contrast with the page
            // behind the transparent bar.
            if (isMyIconWhite) {
                // set status bar text/icon color as white;
                statusBarManager.setWhiteIcons();
            } else {
                // set status bar text/icon color as black;
                statusBarManager.setBlackIcons();
            }
        } else {
            ActionBarUtils.applyTitleStyle(actionBar, this, shareTitle);
        }
    }

    private void launchBackAction() {
        // A blank or whitespace-only value launches nothing.
        if (backLaunchParams != null && !TextUtils.isEmpty(backLaunchParams.trim())) {
            UrlRouter.launch(getApplicationContext(), backLaunchParams);
        }
    }

    private void updateCloseButton() {
        if (webView != null) {
            // The close button is enabled only while the WebView has history to leave.
            actionBar.setCloseEnable(webView.canGoBack());
        }
    }

    private void loadPageWithHeaders(String url) {
        if (webView != null && webAppInterface != null) {
            // The flags are reset before loading so the progress callback judges this load alone.
            pageFinished = false;
            hasLoadError = false;
            if (actionBar != null) {
                actionBar.startProgress();
            }
            // Only internal URLs show the loading overlay and hide the content. External pages
            // render as they stream in.
            if(isInternalUrlInstance()) {
                showLoading();
                hideNoDataView();
                hideWebView();
            }

            // The removal before posting keeps exactly one pending timeout, even when loads
            // overlap.
            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, timeoutMillis);
            }

            // The POST body puts phead first, when withHead is set, and then copies every key of
            // postData. A postData key named phead overwrites it. If postData fails to parse, the
            // error is caught and the body keeps whatever was added before the failure.
            if (usePost) {
                // postData json
                JSONObject postObject = new JSONObject();
                try {
                    if (withHead) {
                        postObject.put("phead", BaseCache.getPhead());
                    }
                    JSONObject objectWithoutPhead = new JSONObject(postData);
                    for (Iterator<?> it = objectWithoutPhead.keys(); it.hasNext();) {
                        String key = (String) it.next();
                        postObject.put(key, objectWithoutPhead.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WebViewInterfaceUtils.postUrlData(webView, url, postObject);
            } else {
                extraHeaders.clear();
                if (withHead) {
                    // The GET path sends phead as a header from the bridge, while POST takes it
                    // from BaseCache.
                    extraHeaders.put("phead", webAppInterface.getPheadJsonString());
                }
                // The Referer is chosen by EnvConfig.isTestEnv() and is always added, so every GET
                // carries extra headers.
                extraHeaders.put("Referer", EnvConfig.isTestEnv() ? "http://test.webhome.example/" : "https://webhome.example/");
                if (extraHeaders.isEmpty()) {
                    webView.loadUrl(url);
                } else {
                    webView.loadUrl(url, extraHeaders);
                }
            }
        }
    }

    private void showActionBarInstance() {
        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideActionBar() {
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
    }

    private void showWebViewInstance() {
        if (webView != null && webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void hideWebView() {
        // Hidden as INVISIBLE rather than GONE, so the WebView keeps its layout size while the
        // overlay is shown.
        if (webView != null && webView.getVisibility() != View.INVISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoDataViewInstance() {
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void showSwipeRefreshInstance() {
        if (swipeRefreshWebView != null && swipeRefreshWebView.getVisibility() != View.VISIBLE) {
            swipeRefreshWebView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSwipeRefresh() {
        if (swipeRefreshWebView != null && swipeRefreshWebView.getVisibility() != View.INVISIBLE) {
            swipeRefreshWebView.setVisibility(View.INVISIBLE);
        }
    }

    private void showImagePicker() {
        // Item 0 opens the album with request code 3. Any other item opens the camera with request
        // code 2. onActivityResult matches both codes.
        AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.mine_info_activity_changeicon_dialog_title)
                .setItems(R.array.picture_choose_type_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean open = false;
                        if (which == 0) {
                            // 相册
                            open = ImagePicker.openAlbum(ContentWebViewActivity.this, 3);
                        } else {
                            // 创建文件
                            setCameraImagePath(ContentWebViewActivity.this, AppConfig.imageDir + File.separator + ImagePicker.createImageName());
                            open = ImagePicker.openCamera(ContentWebViewActivity.this, 2
                                    , ContentWebViewActivity.getCameraImagePath(ContentWebViewActivity.this));
                        }
                        // When no app can open, only a toast is shown.
                        if (!open) {
                            Toast.makeText(getApplicationContext(), R.string.mine_info_activity_open_app_error_tips, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog answers both pending callbacks with null. The
                        // page's file input can then be used again.
                        if (getUploadMessage(ContentWebViewActivity.this) != null) {
                            getUploadMessage(ContentWebViewActivity.this).onReceiveValue(null);
                            setUploadMessage(ContentWebViewActivity.this, null);
                        }
                        if (getUploadMessageArray(ContentWebViewActivity.this) != null) {
                            getUploadMessageArray(ContentWebViewActivity.this).onReceiveValue(null);
                            setUploadMessageArray(ContentWebViewActivity.this, null);
                        }
                    }
                }).create();
        mAlertDialog.show();
    }

    private void loadUrlQuietly(String url) {
        try {
            // Null or blank URLs are ignored, and loadUrl exceptions are swallowed. That makes it
            // fine for optional page hooks.
            if (webView != null && url != null && !TextUtils.isEmpty(url.trim())) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds {"selected_images":[{"path","md5"}...],"edit_type"} and passes it to the page's
     * imageChoosed(). Each image is compressed within 1280×1280, and its Base64 text goes under
     * the key "md5". Empty paths are skipped.
     */
    private void sendImagesChoosed(int editType, ArrayList<String> selectedList) {
        JSONObject instance = null;
        try {
            long start = System.currentTimeMillis();
            instance = new JSONObject();
            JSONArray imageArray = new JSONArray();
            for (String path : selectedList) {
                DebugLog.log("choosed image:" + path);
                if (!TextUtils.isEmpty(path)) {
                    byte[] compressedImage = ImageCompressUtils.compressToBytes(path, 1280, 1280);
                    // Base64.DEFAULT inserts line breaks. JSONObject escapes them, so the inline
                    // javascript: call stays a single valid expression.
                    String encoded = Base64.encodeToString(compressedImage, Base64.DEFAULT);
                    JSONObject item = new JSONObject();
                    item.put("path", path);
                    item.put("md5", encoded);
                    imageArray.put(item);
                }
            }
            DebugLog.log("cost tag#encode:" + (System.currentTimeMillis() - start));
            instance.put("selected_images", imageArray);
            instance.put("edit_type", editType);
            // The JSON object literal is passed inline as the function argument, so the page
            // receives it without parsing.
            webView.loadUrl("javascript:imageChoosed(" + instance.toString() + ")");
            DebugLog.log("cost tag#loadurl:" + (System.currentTimeMillis() - start));
        } catch (JSONException e) {
            DebugLog.logError("handleImageChoosed error:" + e.getMessage());
        }
    }

    /**
     * Builds {"removed_images":[{"path"}...],"edit_type"} for the page's removeChoosedImages().
     * Every path is sent, including empty ones.
     */
    private void sendImagesRemoved(int editType, ArrayList<String> filepath) {
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            for (String s : filepath) {
                DebugLog.log("remove image:" + s);
                JSONObject item = new JSONObject();
                item.put("path", s);
                array.put(item);
            }
            object.put("removed_images", array);
            object.put("edit_type", editType);

            webView.loadUrl("javascript:removeChoosedImages(" + object.toString() + ")");
        } catch (Exception e) {
            DebugLog.logError("handleImageRemoved error:" + e.getMessage());
        }
    }

    /**
     * Static accessors give the anonymous listeners and clients direct access to instance state.
     * Each setter returns the value it stored.
     */
    public static ValueCallback<Uri[]> setUploadMessageArray(ContentWebViewActivity contentWebViewActivity, ValueCallback<Uri[]> uploadMessageArray) {
        contentWebViewActivity.uploadMessageArray = uploadMessageArray;
        return uploadMessageArray;
    }

    public static String setCameraImagePath(ContentWebViewActivity contentWebViewActivity, String cameraPhotoPath) {
        contentWebViewActivity.cameraImagePath = cameraPhotoPath;
        return cameraPhotoPath;
    }

    public static ValueCallback<Uri> setUploadMessage(ContentWebViewActivity contentWebViewActivity, ValueCallback<Uri> uploadMessage) {
        contentWebViewActivity.uploadMessage = uploadMessage;
        return uploadMessage;
    }

    public static boolean setPageFinished(ContentWebViewActivity contentWebViewActivity, boolean pageFinished) {
        contentWebViewActivity.pageFinished = pageFinished;
        return contentWebViewActivity.pageFinished;
    }

    public static boolean setLoadError(ContentWebViewActivity contentWebViewActivity, boolean loadError) {
        contentWebViewActivity.hasLoadError = loadError;
        return loadError;
    }

    public static String setCurrentUrl(ContentWebViewActivity contentWebViewActivity, String url) {
        contentWebViewActivity.currentUrl = url;
        return url;
    }

    /**
     * Static entry point to loadPageWithHeaders, so every reload resets the flags and timeout the
     * same way.
     */
    public static void loadPage(ContentWebViewActivity contentWebViewActivity, String url) {
        contentWebViewActivity.loadPageWithHeaders(url);
    }

    /**
     * Routes through loadUrlQuietly, so blank scripts and exceptions are ignored.
     */
    public static void loadUrlSafely(ContentWebViewActivity contentWebViewActivity, String url) {
        contentWebViewActivity.loadUrlQuietly(url);
    }

    public static ValueCallback<Uri> getUploadMessage(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.uploadMessage;
    }

    public static ValueCallback<Uri[]> getUploadMessageArray(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.uploadMessageArray;
    }

    public static String getCameraImagePath(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.cameraImagePath;
    }

    public static boolean setTimedOut(ContentWebViewActivity contentWebViewActivity, boolean timedOut) {
        contentWebViewActivity.timedOut = timedOut;
        return contentWebViewActivity.timedOut;
    }

    public static SwipeRefreshWebView getSwipeRefreshWebView(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.swipeRefreshWebView;
    }

    public static boolean shouldReloadWhenLogin(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.reloadWhenLogin;
    }

    public static ArrayList<String> getRegisteredMessages(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.registerMessages;
    }

    public static boolean isToolbarShown(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.isToolbarVisible();
    }

    public static WebView getWebView(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.webView;
    }

    public static WebAppInterface getWebAppInterface(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.webAppInterface;
    }

    public static Handler getHandler(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.handler;
    }

    public static Runnable getTimeoutRunnable(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.timeoutRunnable;
    }

    public static String getUrl(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.url;
    }

    /**
     * Read by the progress callback to tell a timed-out load from one that finishes normally.
     */
    public static boolean isTimedOut(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.timedOut;
    }

    public static boolean hasLoadError(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.hasLoadError;
    }

    public static boolean isUsePost(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.usePost;
    }

    public static String getInjectJs(ContentWebViewActivity contentWebViewActivity) {
        return contentWebViewActivity.injectJs;
    }

    public static void hideNoDataView(ContentWebViewActivity contentWebViewActivity) {
        contentWebViewActivity.hideNoDataView();
    }

    public static void showNoDataView(ContentWebViewActivity contentWebViewActivity) {
        contentWebViewActivity.showNoDataViewInstance();
    }

    public static void hideWebView(ContentWebViewActivity contentWebViewActivity) {
        contentWebViewActivity.hideWebView();
    }

    public static void showWebView(ContentWebViewActivity contentWebViewActivity) {
        contentWebViewActivity.showWebViewInstance();
    }

    /**
     * Reads the destroyed flag kept by the base activity. The handler checks it before it acts on
     * any message.
     */
    public static boolean isHostDestroyed(ContentWebViewActivity host) {
        return host.destroyed;
    }

    public static boolean isInternalUrl(ContentWebViewActivity host) {
        return host.isInternalUrlInstance();
    }

    private boolean isInternalUrlInstance() {
        return TextUtils.isEmpty(currentUrl) || currentUrl.startsWith(BaseCache.getHostUrl());
    }

    public static void showSwipeRefreshWebView(ContentWebViewActivity host) {
        host.showSwipeRefreshInstance();
    }

    public static void hideSwipeRefresh(ContentWebViewActivity host) {
        host.hideSwipeRefresh();
    }

    /**
     * Wraps updateCloseButton, which does nothing once webView is null.
     */
    public static void refreshCloseButton(ContentWebViewActivity host) {
        host.updateCloseButton();
    }

    /**
     * Wraps handleCloseClickInternal, so the close button goes through the bridge's close
     * interception.
     */
    public static void handleCloseClick(ContentWebViewActivity host) {
        host.handleCloseClickInternal();
    }

    public static boolean isImmerseMode(ContentWebViewActivity host) {
        return host.immerseMode;
    }

    public static WebActionBar getActionBar(ContentWebViewActivity host) {
        return host.actionBar;
    }

    public static String getShareTitle(ContentWebViewActivity host) {
        return host.shareTitle;
    }

    public static String getShareUrl(ContentWebViewActivity host) {
        return host.shareUrl;
    }

    public static String getShareImage(ContentWebViewActivity host) {
        return host.shareImage;
    }

    public static boolean isInjectCss(ContentWebViewActivity host) {
        return host.injectCss;
    }

    /**
     * Called only after a successful load, and only when INJECT_CSS_KEY was set.
     */
    public static void injectStylesheet(ContentWebViewActivity host) {
        host.injectStylesheetNow();
    }
}
