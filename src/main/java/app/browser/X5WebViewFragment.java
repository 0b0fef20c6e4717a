/*
 * Hosts one long-lived web view that loads the static base URL and tracks each load with three
 * shared flags (pageError, timedOut, loaded) plus a 30-second timeout runnable posted on a
 * main-looper handler. The chrome client's progress callback reaches 100 and then decides whether
 * to show or hide the view. The web view client and the timeout feed the flags it reads. The same
 * handler carries app messages: each type the page registers is hashed to a Message.what value,
 * and matching messages are passed to the page's handleMessage. onCreateView must create the
 * handler, then the timeout runnable, then run initView and then loadPage. Each step uses what the
 * previous one created. File picks, bus events and lifecycle changes are forwarded into the page
 * as JavaScript calls or chooser answers.
 */
package app.browser;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.gardetor.bearsports.StarbabaApplication;
import com.gardetor.bearsports.carlife.bean.ServiceItemInfo;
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

import base.bus.LiveDataBus;
import app.config.AppConfig;
import app.config.EnvConfig;
import base.util.net.NetworkUtils;
import account.manager.AccountManager;
import app.core.host.WebHostCallbacks;
import app.holder.IntValueHolder;
import app.holder.StatusBean;
import app.media.ImagePicker;
import app.webview.TencentChooserClient;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceInterceptor;
import app.webview.util.ResourceManager;
import permission.PermissionRequester;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the container the app interface reports to (setContainer(this)) and as the chooser
 * listener that receives the page's file-input requests.
 */
public class X5WebViewFragment extends ServiceLaunchFragment implements WebHostCallbacks,
        TencentChooserClient.ChooserListener {

    /**
     * Template that injectArgs fills with an event value before it is loaded as a javascript: URL.
     */
    public static final String JS_SHOW_YUANBAO_ANIM = "javascript:showAddYuanBaoAnim()";;
    /**
     * Static and chosen once, when the class is first initialised, from the environment. It is
     * also passed to handleUrlIntent when navigations are classified.
     */
    public static String baseUrl = EnvConfig.isTestEnv() ? "https://test.game-server.example/icp/" : "https://game-server.example/idiom/";
    /**
     * Delay in milliseconds after a load starts before timeoutRunnable treats the load as failed.
     */
    public static final long  TIMEOUT_MS = 30000L;

    public ViewGroup contentView;
    public FrameLayout rootView;
    /**
     * Created in onCreate with the application context so it can outlive a fragment view.
     * onCreateView reattaches it, and only onDestroy destroys it and sets it to null.
     */
    public WebView webView;
    public X5WebViewAppInterface appInterface;
    /**
     * Pending single-file chooser callback. It is answered and cleared in onActivityResult or when
     * the picker dialog is cancelled.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-file chooser callback, with the same lifetime as uploadMessage.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Path given to the camera app, read back in onActivityResult and then cleared.
     */
    public String cameraImagePath;
    public Handler handler;
    public Runnable timeoutRunnable;
    /**
     * Set to true by loadPage once a load request has been issued.
     */
    public boolean loaded;
    /**
     * Set by received errors, by offline progress and by the timeout, then read when progress
     * reaches 100 to choose between showing and hiding the page.
     */
    public boolean pageError = false;
    /**
     * Set only by the timeout so that the late progress-100 event of the timed-out load is
     * swallowed once instead of showing the page.
     */
    public boolean timedOut = false;
    /**
     * Type names registered from the page. Entries may repeat, and null or blank entries are
     * skipped wherever the list is read.
     */
    public ArrayList<String> messageTypes = null;
    /**
     * Extra request headers, rebuilt from scratch on every loadPage.
     */
    public HashMap<String, String> headers = new HashMap<>();

    /**
     * Needs webView and handler to exist already. The handler becomes the app interface's callback
     * handler, and the interface gets both the view and this fragment.
     */
    private void initView() {
        appInterface = new X5WebViewAppInterface(getActivity());
        appInterface.setCallBackHandler(handler);
        appInterface.setWebView(webView);
        appInterface.setPullToRefreshWebView(null);
        appInterface.setContainer(this);
        // Page scripts reach appInterface under the global name "Platform".
        webView.addJavascriptInterface(appInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);

        TencentChooserClient webChromeClient = new TencentChooserClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
               // Example: the load times out at 30 s, and progress reaches 100 at 35 s. timedOut
               // is true, so it is reset and the method returns with the view still hidden and the
               // error state kept.
               if (newProgress >= 100) {//到达100进度时执行
                    if (timedOut) {
                        timedOut = false;
                        return;
                    }

                    if (!pageError) {
                        hideLoading();
                        onPageLoadStart();
                        showWebView();
                        onShowState();
                    } else {
                        onHideState();
                        hideLoading();
                        hideWebView();
                        onPageLoadEnd();
                    }

                    // Cancels the pending timeout so that it cannot later hide a page that has
                    // already been settled here.
                    if (handler != null && timeoutRunnable != null) {
                        handler.removeCallbacks(timeoutRunnable);
                    }

                } else {//中间进度
                    // Any intermediate progress seen while offline marks the load failed, and the
                    // 100 branch then hides the view.
                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        pageError = true;
                    }
                }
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
                // Only records the failure; the visible outcome is decided when progress reaches
                // 100.
                pageError = true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // Every SSL error aborts the request; it is never allowed to proceed.
                sslErrorHandler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                              WebResourceRequest webResourceRequest, Bundle bundle) {
                Log.e("WebResuource", webResourceRequest.getUrl().toString());
                String url = webResourceRequest.getUrl().toString();
                // A non-null response from the interceptor replaces the network response. A null
                // response falls back to default loading.
                if (ResourceInterceptor.interceptX5Request(url) != null) {
                    return ResourceInterceptor.interceptX5Request(url);
                } else {
                    return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // URLs that handleUrlIntent handles are not loaded here. Every other URL is loaded
                // in this same view with the error flag reset, and returning true keeps the view
                // from also handling it.
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, baseUrl)) {
                    return true;
                }
                pageError = false;
                webView.loadUrl(url);
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // URLs ending in ".apk" are handed to whatever activity handles ACTION_VIEW, and
                // nothing is downloaded in the app.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return;
                }
                // 从 Content-Disposition 中截取文件名
                int index = -1;
                String filename = null;
                if (!TextUtils.isEmpty(contentDisposition)) {
                    // "filename=" is 9 characters long, so substring(index + 9) keeps the rest.
                    // For example, "attachment; filename=a.zip" gives "a.zip".
                    index = contentDisposition.indexOf("filename=");
                    if (index >= 0) {
                        filename = contentDisposition.substring(index + 9);
                    }
                }
                try {
                    Log.i("TAG_DEBUG_UPDATE_APP", "onDownloadStart ");
                    // With the permission already granted, the download starts at once. Otherwise
                    // a permission request is made, and DownloadPermissionCallback2 continues with
                    // the same URL.
                    if (PermissionRequester.hasPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                        appInterface.downloadFile("/" + System.currentTimeMillis() + ".apk", url, "");
                    } else {
                        PermissionRequester.with(getActivity())
                                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .request(new DownloadPermissionCallback2(X5WebViewFragment.this, url));
                    }
                } catch (Exception ex) {
                    // Any failure while checking, requesting or starting is only logged, and the
                    // download is abandoned.
                    Log.e("TAG_DEBUG_UPDATE_APP", "Exception ：" + ex.toString());
                }
            }
        });

    }

    /**
     * When it runs, it marks both flags and hides the view. loadPage posts it, and progress 100,
     * onDestroyView and onDestroy remove it.
     */
    private void createTimeoutRunnable() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                pageError = true;
                hideWebView();
                hideLoading();
                onHideState();
            }
        };
    }

    private void loadPage() {
        // Silently does nothing until initView has created the app interface for the current web
        // view.
        if (webView == null || appInterface == null) {
            return;
        }

        // Clears the previous load's outcome so that an old error or timeout does not decide this
        // load.
        pageError = false;
        timedOut = false;
        showLoading();
        onPageLoadStart();
        hideWebView();

        //超过30秒认为超时
        if (handler != null && timeoutRunnable != null) {
            // Removing before posting keeps at most one pending timeout, so each reload restarts
            // the full 30-second window.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        }
        // The "phead" value comes from the app interface on every call, and the Referer follows
        // the same test or production choice as baseUrl.
        headers.clear();
        headers.put("phead", appInterface.getPheadJsonString());
        headers.put("Referer", EnvConfig.isTestEnv() ? "http://test.game-server.example/" : "https://game-server.example/");
        if (headers.isEmpty()) {
            webView.loadUrl(baseUrl);
        } else {
            webView.loadUrl(baseUrl, headers);
        }
        loaded = true;
        logging.DebugLog.log(baseUrl);
    }

    private void showWebView(){
        // Changes visibility only when it differs. hideWebView uses INVISIBLE, so the view keeps
        // its layout space while hidden.
        if (webView != null && webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the default EventBus so that onYuanBaoEvent receives events. The guard
        // avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (webView == null) {
            // Built on the application context rather than the activity, so the view can be
            // carried across fragment views.
            webView = new WebView(StarbabaApplication.getAppContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (ViewGroup) inflater.inflate(R.layout.x5webview_layout, container, false);
        rootView = contentView.findViewById(R.id.root_view);
        // add webView to root view
        webView.setBackground(null);
        // The reused web view may still be attached to a previous view's root. A view that has a
        // parent cannot be added again, so it is detached first.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        rootView.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Must come before initView, which passes the handler to the app interface, and before
        // loadPage, which posts the timeout on it.
        createMessageHandler();
        createTimeoutRunnable();
        initView();
        loadPage();

        // 处理微信授权、分享回调
        observeWxEvents();

        return contentView;

    }


    /**
     * 隐藏浏览器
     */
    private void hideWebView() {
        if (webView != null && webView.getVisibility() != View.INVISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建事件监听handler
     */
    private void createMessageHandler() {
        // Runs on the main thread. Message.what is compared with stringHash of each registered
        // type, and on a match the page's handleMessage gets the type and msg.obj. A type listed
        // twice is delivered twice.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the fragment is detached are dropped.
                if (isDetached()) {
                    return;
                }
                int messageType = msg.what;
                if (messageTypes == null || messageTypes.isEmpty()) {
                    return;
                }
                for (int i = 0, size = messageTypes.size(); i < size; i++) {
                    String type        = messageTypes.get(i);
                    if (type == null || TextUtils.isEmpty(type.trim())) {
                        continue;
                    }
                    if (messageType == JsCallFormatter.stringHash(type)) {
                        evaluateJs(JsCallFormatter.injectArgs("javascript:handleMessage()", type, msg.obj));
                    }
                }
            }
        };

        // This registration is undone in onDestroyView and again in onDestroy.
        AccountManager.getInstance().addHandler(handler);
        // 注册消息类型
        if(messageTypes != null && !messageTypes.isEmpty()) {
            ResourceManager messageRegistry = ResourceManager.getInstance();
            Iterator<String> it = messageTypes.iterator();
            String          key;
            while (it.hasNext()) {
                key = it.next();
                if (key == null || TextUtils.isEmpty(key.trim())) {
                    continue;
                }
                // The registry is keyed by the same hash that handleMessage compares with
                // Message.what.
                messageRegistry.register(JsCallFormatter.stringHash(key), handler);
            }
        }
    }

    /**
     * 监听微信事件
     */
    private void observeWxEvents() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed. On
        // auth success, the pending callbackJs receives true on the UI thread.
        LiveDataBus.get().with("sdhWxAuthSuccess").observe(getViewLifecycleOwner(),
                new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object value) {
                        getActivity().runOnUiThread(() -> {
                            if (appInterface != null && !TextUtils.isEmpty(
                                    appInterface.callbackJs)) {
                                appInterface.callbackResult(appInterface.callbackJs, true);
                            }
                        });
                    }
                });

        // On auth failure, the pending callbackJs receives false.
        LiveDataBus.get().with("sdhWxAuthFail").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object value) {
                if (appInterface != null && !TextUtils.isEmpty(appInterface.callbackJs)) {
                    appInterface.callbackResult(appInterface.callbackJs, false);
                }
            }
        });

        LiveDataBus.get().with("sdhWxShareSuccess").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // When the share was rewarded, success is posted on EventBus and the activity
                // finishes. The share callback below still runs after that.
                if (appInterface != null && appInterface.hasReward) {  // 获了分享功能奖励
                    EventBus.getDefault().post(new StatusBean(2));  // 通知分享成功
                    getActivity().finish();
                }

                if (appInterface != null && !TextUtils.isEmpty(appInterface.shareCallbackJs)) {
                    appInterface.callbackResult(appInterface.shareCallbackJs, true);
                }
            }
        });

        // On share failure, the pending shareCallbackJs receives false.
        LiveDataBus.get().with("sdhWxShareFailed").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (appInterface != null && !TextUtils.isEmpty(appInterface.shareCallbackJs)) {
                    appInterface.callbackResult(appInterface.shareCallbackJs, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            // The view is destroyed only here, because it outlives individual fragment views.
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (appInterface != null) {
            appInterface.destory();
            appInterface = null;
        }
        if (handler != null) {
            // Removes the handler from both registries and cancels any pending timeout before the
            // handler is dropped.
            AccountManager.getInstance().removeHandler(handler);
            ResourceManager.getInstance().unregister(handler);
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        timeoutRunnable = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the next view registers a handler of its own (createMessageHandler)
        AccountManager.getInstance().removeHandler(handler);
        ResourceManager.getInstance().unregister(handler);
        // Cancels the pending timeout so it cannot hide or flag a view that no longer exists.
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("X5Activity", "onPause");
        // Tells the page that the fragment paused. Pausing the view itself waits until onStop.
        evaluateJs("javascript:onPause()");
    }

    @Override
    public void onResume() {
        // Resumes the view and its JavaScript timers, undoing onStop, before the page is told it
        // has resumed.
        webView.onResume();
        webView.resumeTimers();
        Log.e("X5Activity", "onResume");
        super.onResume();
        evaluateJs("javascript:onResume()");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("X5Activity", "onStop");
        // Pauses the view and its JavaScript timers until onResume.
        webView.onPause();
        webView.pauseTimers();

    }

    /**
     * Runs a javascript: URL on the UI thread, skipping the call when the script is null or blank
     * or the view has already been destroyed. Exceptions thrown while posting, such as when
     * getActivity() returns null, are swallowed.
     */
    private void evaluateJs(final String js) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView == null || js == null || TextUtils.isEmpty(js.trim())) {
                        return;
                    }
                    webView.loadUrl(js);
                }
            });
        }catch (Exception e){}
    }

    @Override
    public void onPageLoaded(int type, String shareUrl, String shareDesc, String shareTitle,
                             String shareContent, String shareImage, WebView webView) {

    }

    @Override
    public void addActionBarMenu(View view) {

    }

    @Override
    public void refreshActionBar() {

    }

    /**
     * Left empty, so the hideLoading and showLoading calls in the load flow have no visible effect
     * here.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showMenuContainer() {

    }

    @Override
    public void reloadPage() {
        // Repeats the whole load sequence, including resetting the flags and restarting the
        // timeout.
        loadPage();
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    public void parseLaunchParams() {
        // Once the superclass has parsed the launch parameters, the state hook runs and the page
        // is loaded again.
        super.parseLaunchParams();
        onResumeState();
        loadPage();
    }

    /**
     * Stores the service item and its position under the argument keys "extra_service" and
     * "extra_position".
     */
    public static X5WebViewFragment newInstance(ServiceItemInfo serviceItemInfo, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_service", serviceItemInfo);
        bundle.putInt("extra_position", position);
        X5WebViewFragment fragment = new X5WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void addRegisterMessage(String type) {
        // Blank types are ignored. Types that arrive before onCreateView has created the handler
        // are dropped and not stored.
        if (type == null || TextUtils.isEmpty(type.trim())) {
            return;
        }
        if (handler == null) {
            return;
        }
        if (messageTypes == null) {
            messageTypes = new ArrayList<>();
        }
        messageTypes.add(type);
        // Registers only this type. Types added earlier stay registered, and a repeat is stored
        // again.
        ResourceManager.getInstance().register(JsCallFormatter.stringHash(type), handler);
    }

    private void showPickerDialog() {
        // Item 0 opens the album with request code 3. Any other item opens the camera with request
        // code 2 and a fresh path under imageDir. If neither app can be opened, a toast appears
        // and the pending callbacks wait for a later result or a cancel.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.mine_info_activity_changeicon_dialog_title)
                .setItems(R.array.picture_choose_type_list,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean isOpen = false;
                                if (which == 0) {//0表示通过相册
                                    isOpen = ImagePicker.openAlbum(getActivity(), 3);
                                } else {//1表示通过拍照
                                    cameraImagePath = AppConfig.imageDir + File.separator
                                            + ImagePicker.createImageName();
                                    isOpen = ImagePicker.openCamera(getActivity(),
                                            2, cameraImagePath);
                                }
                                if (!isOpen) {
                                    Toast.makeText(getContext(),
                                            R.string.mine_info_activity_open_app_error_tips,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling answers null so that the page's file input is not left
                        // waiting, then clears the callback for the next pick.
                        if (uploadMessage != null) {//清空UploadMessage内容
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (uploadMessageArray != null) {//清空UploadMessageArray内容
                            uploadMessageArray.onReceiveValue(null);
                            uploadMessageArray = null;
                        }
                    }
                })
                .create().show();
    }

    @Override
    public void onOpenFile(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Keeps the callback until the picker's result or cancel answers it.
        uploadMessage = uploadMsg;
        showPickerDialog();
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Keeps the callback until the picker's result or cancel answers it.
        uploadMessageArray = filePathCallback;
        showPickerDialog();
    }

    // 3: system album, 2: system camera (the activity hands the result on); the page gets the image, or null
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 3 && requestCode != 2) {
            return;
        }
        // pickedFile turns the request code, result and data, or the saved camera path, into the
        // result. answerFileChooser delivers it to whichever callback is pending. All three fields
        // are then cleared so the next pick starts fresh.
        WebViewInterfaceUtils.answerFileChooser(uploadMessage, uploadMessageArray,
                WebViewInterfaceUtils.pickedFile(getContext(), requestCode, resultCode, data, cameraImagePath));
        cameraImagePath = null;
        uploadMessage = null;
        uploadMessageArray = null;
    }

    // 收到元宝事件、通知 js 处理全局元宝动画显示
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onYuanBaoEvent(IntValueHolder intValueHolder) {
        // Only a fragment whose user-visible hint is true forwards the value to the page
        // animation.
        if (getUserVisibleHint()) {
            evaluateJs(JsCallFormatter.injectArgs(JS_SHOW_YUANBAO_ANIM, new Object[]{intValueHolder.getValue()}));
        }
    }

    /**
     * Empty hooks called by the load flow and by parseLaunchParams.
     */
    private void onPageLoadStart() {};

    private void onPageLoadEnd() {};

    private void onResumeState() {};

    private void onHideState() {};

    private void onShowState() {}

}
