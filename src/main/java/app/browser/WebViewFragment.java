/*
 * Hosts one web page in a fragment, loads baseUrl with a phead header, and exposes a JavaScript
 * bridge named Platform. onCreateView wires things in a fixed order: the main-looper handler, then
 * the timeout runnable, then initView, then reload, then the bus observers. initView needs the
 * handler, and reload does nothing until initView has created appInterface. Each load starts a 30
 * s timer and sets two flags, loadFailed and timedOut. The chrome client reads these flags when
 * progress reaches 100 and shows or hides the view. Native messages reach the page through the
 * handler: a message is matched by hash to the registered JS strings and forwarded into the page's
 * handleMessage().
 */
package app.browser;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;

import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.shuixin.cywz.R;

import account.manager.AccountManager;
import app.core.host.WebHostCallbacks;
import app.holder.IntValueHolder;
import app.holder.StatusBean;
import app.media.ImagePicker;
import app.webview.ChooserChromeClient;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceInterceptor;
import app.webview.util.ResourceManager;

import base.bus.LiveDataBus;
import app.config.AppConfig;
import app.config.EnvConfig;
import base.util.net.NetworkUtils;
import org.greenrobot.eventbus.EventBus;
import logging.DebugLog;
import permission.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends ServiceLaunchFragment implements WebHostCallbacks, ChooserChromeClient.ChooserListener {


    /**
     * Template handed to JsCallFormatter.injectArgs together with the holder's value in
     * onYuanBaoAnim.
     */
    public static final String JS_SHOW_YUANBAO_ANIM = "javascript:showAddYuanBaoAnim()";

    /**
     * 30 * 1000 = 30000 ms. This is how long reload waits before timeoutRunnable marks the load as
     * failed; every reload reposts it.
     */
    public static final long loadTimeoutMillis = 30 * 1000;

    /**
     * Static, so it is fixed once when the class loads, according to EnvConfig.isTestEnv() at that
     * moment.
     */
    public static String baseUrl = EnvConfig.isTestEnv() ? "https://test.portal.example/icp/web/" : "https://portal.example/web/";

    /**
     * This may be the application's shared WebView instead of a new one; onDestroy destroys it
     * either way.
     */
    public WebView webView;
    /**
     * reload clears and refills this map on every call, so only the current phead value is ever
     * sent.
     */
    public HashMap<String, String> extraHeaders = new HashMap<>();

    /**
     * Created on the main looper in createMessageHandler. It serves both as the timeout poster and
     * as the message handler registered with AccountManager and ResourceManager; onDestroy sets it
     * to null.
     */
    public Handler timeoutHandler;
    public Runnable timeoutRunnable;
    public FrameLayout rootLayout;
    /**
     * Single-Uri chooser callback. It and filePathCallbacks are answered once and then set to
     * null, either in onActivityResult or when the picker dialog is cancelled.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Camera output path, set just before the camera is launched and read back when the result
     * arrives.
     */
    public String photoPath;
    public ViewGroup containerView;
    /**
     * Set by network errors, by a missing connection during progress, or by the timeout. It
     * decides which branch runs at progress 100.
     */
    public boolean loadFailed = false;
    /**
     * Marks that the timeout has already handled this load, so the late progress-100 callback is
     * ignored once.
     */
    public boolean timedOut = false;
    public boolean loading;
    /**
     * Created lazily by addRegisterMessage. It outlives the view, so createMessageHandler
     * re-registers these strings under each new handler.
     */
    public ArrayList<String> pendingJsEvents = null;

    public WebAppInterface appInterface;


    private void initView() {
        appInterface = new WebAppInterface(getActivity());
        // timeoutHandler must already exist here, which is why onCreateView calls
        // createMessageHandler before initView.
        appInterface.setCallBackHandler(timeoutHandler);
        appInterface.setWebView(webView);
        appInterface.setPullToRefreshWebView(null);
        appInterface.setContainer(this);
        // Page scripts reach appInterface under the name Platform.
        webView.addJavascriptInterface(appInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);


        ChooserChromeClient webChromeClient = new ChooserChromeClient(this) {
            @Override
            public void onProgressChanged(WebView webview, int progress) {
                // Completion point for every load, whether it succeeded, failed or already timed
                // out.
                if (progress >= 100) {
                    // The timeout already handled this load; skip the completion once
                    if (timedOut) {
                        // Clearing the flag lets the next load's completion run normally.
                        timedOut = false;
                        return;
                    }
                    if (!loadFailed) {
                        WebViewFragment.this.hideLoading();
                        onLoadStarted();
                        showWebView();
                        resetLoading();
                    } else {
                        onRetry();
                        WebViewFragment.this.hideLoading();
                        hideWebView();
                        resetLoadFlags();
                    }
                    // The load has finished either way, so the pending timeout is cancelled to
                    // keep it from hiding a shown page later.
                    if (timeoutHandler != null && timeoutRunnable != null)
                        timeoutHandler.removeCallbacks(timeoutRunnable);

                } else if (!NetworkUtils.isNetworkConnected(getActivity()))
                    loadFailed = true;
            }
        };
        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only sets the flag; the visible outcome is applied when progress reaches 100.
                loadFailed = true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Cancelling means a page with a certificate error is never shown.
                handler.cancel();
            }


            @Nullable
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                final String url = webResourceRequest.getUrl().toString();
                // Only URLs that ResourceInterceptor gives a MIME type for are served by it; every
                // other URL falls through to the WebView's default network fetch.
                if (ResourceInterceptor.mimeTypeOf(url) != null) {
                    return ResourceInterceptor.interceptRequest(url);
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // URLs that WebViewInterfaceUtils handles as intents never load in the page. Any
                // other URL clears the failure flag and loads in this same WebView, and returning
                // true stops the WebView from loading it a second time.
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, baseUrl)) {
                    return true;
                }
                loadFailed = false;
                webView.loadUrl(url);
                return true;
            }
        });

        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // An .apk link is handed to the system as a VIEW intent instead of being downloaded
            // here.
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(contentDisposition)) {
                    int index = contentDisposition.indexOf("filename=");
                    if (index >= 0) {
                        contentDisposition.substring(index + 9);
                    }
                }
                try {
                    Log.i("TAG_DEBUG_UPDATE_APP", "onDownloadStart ");
                    // If the storage permission is already held, the download starts at once with
                    // a millis-based file name. Otherwise DownloadPermissionCallback receives the
                    // result of the request.
                    if (PermissionRequester.hasPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                        appInterface.downloadFile("/" + System.currentTimeMillis() + ".apk", url, "");
                    } else {
                        PermissionRequester.with(getActivity()).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new DownloadPermissionCallback(this, url));
                    }
                } catch (Exception e) {
                    Log.e("TAG_DEBUG_UPDATE_APP", "Exception ：" + e.toString());
                }
            }
        });
    }

    @Override
    public void addRegisterMessage(final String js) {
        // Null or blank scripts are ignored, and so is any call made before a handler exists. The
        // string is stored, and its hash is registered so that messages whose what equals that
        // hash are routed back to it. A string added twice is evaluated twice for each matching
        // message.
        if (js != null && !TextUtils.isEmpty(js.trim()) && timeoutHandler != null) {
            if (pendingJsEvents == null)
                pendingJsEvents = new ArrayList<>();
            pendingJsEvents.add(js);
            ResourceManager manager = ResourceManager.getInstance();
            int hash = JsCallFormatter.stringHash(js);
            manager.register(hash, timeoutHandler);
        }
    }

    @Override
    public void onOpenFile(ValueCallback<Uri> uploadFile, String acceptType) {
        // Only the callback is stored here; the answer comes later, from onActivityResult or from
        // the dialog's cancel listener.
        filePathCallback = uploadFile;
        openImagePicker();
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {
        filePathCallbacks = filePathCallback;
        openImagePicker();
    }

    // 3: system album, 2: system camera (the activity hands the result on); the page gets the image, or null
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album (3) and camera (2) codes used by openImagePicker are handled.
        if (requestCode != 3 && requestCode != 2) {
            return;
        }
        WebViewInterfaceUtils.answerFileChooser(filePathCallback, filePathCallbacks,
                WebViewInterfaceUtils.pickedFile(getContext(), requestCode, resultCode, data, photoPath));
        // All three fields are cleared, so a later result can never reach a chooser that has
        // already been answered.
        photoPath = null;
        filePathCallback = null;
        filePathCallbacks = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onYuanBaoAnim(IntValueHolder holder) {
        // The animation only runs while the fragment is visible to the user; events that arrive
        // otherwise are dropped.
        if (getUserVisibleHint()) {
            evaluateJsInternal(JsCallFormatter.injectArgs(JS_SHOW_YUANBAO_ANIM, new Object[]{holder.getValue()}));
        }
    }

    private void registerWxObservers() {
        // Observers are bound to the view lifecycle, so they go away with the view, and each
        // onCreateView adds a new set.
        LiveDataBus.get().with("sdhWxAuthSuccess").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                getActivity().runOnUiThread(() -> {
                    if (appInterface != null && !TextUtils.isEmpty(appInterface.callbackJs)) {
                        appInterface.callbackResult(appInterface.callbackJs, true);
                    }
                });
            }
        });
        LiveDataBus.get().with("sdhWxAuthFail").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                // Reports failure to the page's stored auth callback, provided the page set one.
                if (appInterface != null && !TextUtils.isEmpty(appInterface.callbackJs)) {
                    appInterface.callbackResult(appInterface.callbackJs, false);
                }
            }
        });


        LiveDataBus.get().with("sdhWxShareSuccess").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                if (appInterface != null) {
                    // A share that carries a reward posts StatusBean(2) and finishes the activity.
                    // The share callback below is still invoked afterwards.
                    if (appInterface.hasReward) {
                        EventBus.getDefault().post(new StatusBean(2));
                        getActivity().finish();
                    }
                }
                if (appInterface != null && !TextUtils.isEmpty(appInterface.shareCallbackJs)) {
                    appInterface.callbackResult(appInterface.shareCallbackJs, true);
                }
            }
        });
        LiveDataBus.get().with("sdhWxShareFailed").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                if (appInterface != null && !TextUtils.isEmpty(appInterface.shareCallbackJs)) {
                    appInterface.callbackResult(appInterface.shareCallbackJs, false);
                }
            }
        });
    }

    /**
     * Visibility is only changed when it differs from the current one.
     */
    private void showWebView() {
        if (webView != null && webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void hideWebView() {
        // INVISIBLE keeps the WebView's layout space, so the page area does not collapse while a
        // load fails or is in progress.
        if (webView != null && webView.getVisibility() != View.INVISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    private void onLoadStarted() {

    }

    private void resetLoadFlags() {

    }

    private void onReset() {

    }

    private void onRetry() {

    }

    private void resetLoading() {

    }

    private void createMessageHandler() {
        // For each message, every pending JS string whose hash equals msg.what is forwarded into
        // the page's handleMessage(), together with that string and msg.obj. If the fragment is
        // detached, the message is ignored.
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isDetached()) return;
                int handleKey = msg.what;
                if (pendingJsEvents != null && !pendingJsEvents.isEmpty()) {
                    int count = pendingJsEvents.size();
                    for (int i = 0; i < count; i++) {
                        String jsMethodId = pendingJsEvents.get(i);
                        if (null != jsMethodId && !TextUtils.isEmpty(jsMethodId.trim())) {
                            int jsMethodIdHash = JsCallFormatter.stringHash(jsMethodId);
                            if (handleKey == jsMethodIdHash) {
                                evaluateJsInternal(JsCallFormatter.injectArgs("javascript:handleMessage()", jsMethodId, msg.obj));
                            }
                        }
                    }
                }

            }
        };
        // Registers with AccountManager so that messages sent by it also reach this handler.
        AccountManager.getInstance().addHandler(timeoutHandler);
        // Re-registers strings stored by earlier views under this new handler, because
        // onDestroyView unregistered the old one.
        if (null != pendingJsEvents && !pendingJsEvents.isEmpty()) {
            ResourceManager manager = ResourceManager.getInstance();
            for (String jsMethodId : pendingJsEvents) {
                if (null != jsMethodId && !TextUtils.isEmpty(jsMethodId.trim())) {
                    int jsMethodIdHash = JsCallFormatter.stringHash(jsMethodId);
                    manager.register(jsMethodIdHash, timeoutHandler);
                }
            }
        }
    }

    private void createTimeoutRunnable() {
        // Treats a page that has not finished loading in time as failed
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Setting both flags makes a late progress-100 callback get skipped once, and a
                // network error after that still counts as a failure.
                timedOut = true;
                loadFailed = true;
                hideWebView();
                hideLoading();
                onRetry();
            }
        };
    }

    private void openImagePicker() {
        // Item 0 opens the album with request code 3; any other item opens the camera with code 2.
        // These codes must match the check in onActivityResult.
        new AlertDialog.Builder(getContext()).setTitle(R.string.mine_info_activity_changeicon_dialog_title).setItems(R.array.picture_choose_type_list, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean succeed = true;
                if (which == 0) {
                    // 系统相册
                    succeed = ImagePicker.openAlbum(getActivity(), 3);
                } else {
                    // 系统拍照
                    photoPath = AppConfig.imageDir + File.separator + ImagePicker.createImageName();
                    // photoPath is set before the launch because onActivityResult needs it to find
                    // the captured image.
                    succeed = ImagePicker.openCamera(getActivity(), 2, photoPath);
                }

                if (!succeed) {
                    // 打开系统图片管理或者拍照的应用失败
                    Toast.makeText(getContext(), R.string.mine_info_activity_open_app_error_tips, Toast.LENGTH_SHORT).show();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog answers the chooser with null, so the page gets a result
                // instead of waiting forever.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            }
        }).create().show();
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle, String shareContent, String shareImage, WebView webView) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Uses the application's prepared WebView when one exists; otherwise it creates one on the
        // application context.
        if (StarbabaApplication.getInstance().webView != null) {
            webView = StarbabaApplication.getInstance().webView;
        } else {
            webView = new WebView(StarbabaApplication.getAppContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = (ViewGroup) inflater.inflate(R.layout.x5webview_layout, container, false);
        rootLayout = containerView.findViewById(R.id.root_view);
        webView.setBackground(null);
        // A view can have only one parent, so the WebView, which may be reused, is detached from
        // its old parent first.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        rootLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // This order matters: the handler and runnable must exist before initView, and initView
        // must run before reload.
        createMessageHandler();
        createTimeoutRunnable();
        initView();
        reload();
        registerWxObservers();
        return containerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            // Drops the application's reference when this fragment owns the shared instance,
            // because it is destroyed just below.
            if (webView == StarbabaApplication.getInstance().webView) {
                // destroyed with this tab: the application makes a new one when it needs one
                StarbabaApplication.getInstance().webView = null;
            }
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (appInterface != null) {
            appInterface.destory();
            appInterface = null;
        }
        // Unregisters from both managers and cancels any pending timeout before the handler is
        // dropped.
        if (timeoutHandler != null) {
            AccountManager.getInstance().removeHandler(timeoutHandler);
            ResourceManager manager = ResourceManager.getInstance();
            manager.unregister(timeoutHandler);
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }
        timeoutRunnable = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the next view registers a handler of its own (createMessageHandler)
        AccountManager.getInstance().removeHandler(timeoutHandler);
        ResourceManager.getInstance().unregister(timeoutHandler);
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("X5Activity", "onPause");
        // Tells the page about the lifecycle change through the same script path used for other
        // calls into the page.
        evaluateJsInternal("javascript:onPause()");
    }


    @Override
    public void onResume() {
        Log.e("X5Activity", "onResume");
        super.onResume();
        evaluateJsInternal("javascript:onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("X5Activity", "onStop");
    }

    private void evaluateJsInternal(final String script) {
        try {
            // Scripts are run through loadUrl on the UI thread. Any exception here is swallowed,
            // including the one thrown when no activity is attached.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        if (script != null && !TextUtils.isEmpty(script.trim())) {
                            webView.loadUrl(script);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void parseLaunchParams() {
        super.parseLaunchParams();
        // New launch parameters reset the state and load the page again.
        onReset();
        reload();
    }


    ///////////////////////////////////////////////////////////////////////////
    // refresh
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void reloadPage() {
        reload();
    }

    public void reload() {
        // Does nothing until both the WebView and the interface exist. Otherwise it clears both
        // flags, hides the view, restarts the 30 s timer and loads baseUrl with the current phead
        // header.
        if (webView != null && appInterface != null) {
            loadFailed = false;
            timedOut = false;
            onSetup();
            onLoadStarted();
            hideWebView();
            if (timeoutHandler != null && timeoutRunnable != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler.postDelayed(timeoutRunnable, WebViewFragment.loadTimeoutMillis);
            }
            extraHeaders.clear();
            extraHeaders.put("phead", appInterface.getPheadJsonString());
            if (extraHeaders.isEmpty()) {
                webView.loadUrl(baseUrl);
            } else {
                webView.loadUrl(baseUrl, extraHeaders);
            }
            loading = true;
            DebugLog.log(baseUrl);
        }
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }


    /**
     * Arguments are stored under the keys extra_service and extra_position.
     */
    public static WebViewFragment newInstance(ServiceItemInfo serviceItemInfo, int position) {
        Bundle args = new Bundle();
        args.putSerializable("extra_service", serviceItemInfo);
        args.putInt("extra_position", position);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void addActionBarMenu(View view) {

    }


}
