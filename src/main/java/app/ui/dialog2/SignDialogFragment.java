/*
 * Shows a full-screen, dimmed dialog that hosts a web page built from a stored popup address plus
 * the step count, with a native banner container under it. onCreate extends the address and starts
 * an ad request. onCreateView creates the main-thread handler and registers it with the shared
 * ResourceManager, then wires the WebView and its "Platform" bridge, then loads the page with
 * headers. A message whose what equals the hash of a registered event name is passed into the page
 * as a javascript: call. onStart applies the dim and posts a show event; onDestroy resets the dim
 * and releases the WebView, ad controller and handler registration.
 */
package app.ui.dialog2;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.shuixin.cywz.R;

import app.config.EnvConfig;
import app.util.AppPrefs;
import app.util.ScreenUtils;

import app.core.host.WebHostCallbacks;
import app.holder.DialogShowEvent;
import app.holder.DialogDismissEvent;
import app.webview.ChooserChromeClient;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;
import ads.banner.AdManager2;
import ads.banner.BannerAdManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignDialogFragment extends DialogFragment implements View.OnClickListener, WebHostCallbacks, ChooserChromeClient.ChooserListener {

    /**
     * Argument key that newInstance writes and onCreate reads back.
     */
    public static final String STEP_COUNT_KEY = "step_count";
    //创建标签
    public static final String FRAGMENT_TAG = "NewSignDialogFragment";
    public static final String SHOW_TYPE_KEY = "dialog_show_type";
    public String statusText;

    /**
     * js 注册
     */
    public ArrayList<String> jsEventNames = null;

    /**
     * Puts the step count in the arguments. onCreate only extends the address and requests ads
     * when arguments exist, so a fragment built with a bare constructor skips both.
     */
    public static SignDialogFragment newInstance(int stepCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(STEP_COUNT_KEY, stepCount);
        SignDialogFragment dialogFragment = new SignDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Read once, when the fragment is constructed. onCreate then appends parameters that begin
     * with "&".
     */
    public String url = AppPrefs.getBonusPopUrl();
    public FrameLayout container;

    /**
     * Set in onStart together with windowParams, so onDestroy can undo the dim on the same window.
     */
    public Window dialogWindow;
    public WindowManager.LayoutParams windowParams;
    public HashMap<String, String> headers = new HashMap<>();

    /**
     * 主线程消息处理类
     */
    public Handler callbackHandler;
    public View rootView;
    public WebView webView;
    public WebAppInterface jsInterface;
    public int contentWidth;
    public BannerAdManager adController;
    /**
     * Set when the banner reports it was shown. onResume reads it to refresh the banner once.
     */
    public boolean adShown;
    public int stepCount;
    public String fallbackUrl;

    /**
     * Must run before initView, which hands this handler to the JS bridge. Names are registered
     * with ResourceManager by JsCallFormatter.stringHash, and blank names are skipped. At this
     * point jsEventNames is still null unless it was set earlier, so normally only the handler is
     * made here and topics arrive later through addRegisterMessage.
     */
    private void registerJsHandlers() {
        callbackHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {

                super.handleMessage(msg);
                // Messages that arrive after the fragment is detached are dropped.
                if (isDetached()) return;
                int msgId = msg.what;

                if (jsEventNames == null || jsEventNames.isEmpty()) return;

                // Every registered name is compared by hash with msg.what. Each match injects the
                // name and msg.obj into a handleMessage() call in the page, so two names with
                // equal hashes would both be delivered.
                for (int i = 0, e = jsEventNames.size(); i < e; i++) {
                    String jsEventName = jsEventNames.get(i);
                    if (jsEventName == null || TextUtils.isEmpty(jsEventName.trim())) continue;

                    if (msgId == JsCallFormatter.stringHash(jsEventName)) {
                        loadUrlOnUi(
                                JsCallFormatter.injectArgs("javascript:handleMessage()", jsEventName, msg.obj)
                        );
                    }
                }
            }
        };
        if (jsEventNames != null && !jsEventNames.isEmpty()) {
            ResourceManager registry = ResourceManager.getInstance();
            for (String eventName : jsEventNames) {
                if (eventName == null || TextUtils.isEmpty(eventName.trim())) continue;
                registry.register(JsCallFormatter.stringHash(eventName), callbackHandler);
            }
        }
    }

    /**
     * Ignored when the topic is blank or when registerJsHandlers has not yet created the handler.
     * The list is never de-duplicated, so a topic added twice matches twice and is forwarded twice
     * for each message.
     */
    @Override
    public void addRegisterMessage(String topic) {
        if (topic == null || TextUtils.isEmpty(topic.trim()) || callbackHandler == null) return;

        if (jsEventNames == null) {
            jsEventNames = new ArrayList<>();
        }

        jsEventNames.add(topic);

        ResourceManager registry = ResourceManager.getInstance();
        registry.register(JsCallFormatter.stringHash(topic), callbackHandler);
    }

    /**
     * Posts to the WebView so the load runs on its UI thread. The null check is repeated inside
     * the runnable because onDestroy may clear webView before it runs. Blank URLs are ignored and
     * exceptions are swallowed.
     */
    private void loadUrlOnUi(final String url) {
        try {
            if (webView != null && url != null && !TextUtils.isEmpty(url.trim())) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until initView has set webView and jsInterface. Sends a "phead" header taken
     * from the bridge and a Referer chosen by environment, and skips loading when url is empty.
     */
    private void loadPage() {
        if (webView != null && jsInterface != null) {
            headers.clear();
            headers.put("phead", jsInterface.getPheadJsonString());
            headers.put("Referer", EnvConfig.isTestEnv()?
                    "http://test.app.example/" : "https://app.example/");

            if (headers.isEmpty()) {
                if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
            } else {
                if (!TextUtils.isEmpty(url)) webView.loadUrl(url, headers);
            }
        }
    }

    /**
     * Needs rootView from onCreateView and callbackHandler from registerJsHandlers. The bridge is
     * exposed to page scripts as "Platform". The transparent background lets the dialog dim show
     * through the page.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void initView() {

        webView = rootView.findViewById(R.id.webv_top);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        container = rootView.findViewById(R.id.fl_native_container);

        jsInterface = new WebAppInterface(getActivity());
        jsInterface.setCallBackHandler(callbackHandler);
        jsInterface.setWebView(webView);
        jsInterface.setContainer(this);

        webView.addJavascriptInterface(jsInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);

        // Progress updates are ignored. File-chooser requests reach this fragment's
        // ChooserListener methods, which are empty.
        webView.setWebChromeClient(new ChooserChromeClient(this) {
            public void onProgressChanged(final WebView view, final int newProgress) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);

                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode, String description,
                                                                 String failingUrl) {
                                         super.onReceivedError(view, errorCode, description, failingUrl);
                                     }

                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                         /**证书校验失败时取消加载，不忽略ssl错误*/
                                         handler.cancel();
                                     }

                                     // The helper receives the dialog's own page address. Links it
                                     // handles are consumed; any other link loads inside this same
                                     // WebView. The method returns true in both cases.
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                                         if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, SignDialogFragment.this.url)) return true;

                                         webView.loadUrl(url);
                                         return true;
                                     }
                                 }
        );
    }

    /**
     * Runs from onCreate, before the view exists. A missing "result", a status other than 1, or a
     * missing "data" or "adInfo" ends it silently, and request failures are ignored.
     */
    private void requestAds() {
        AdManager2 adManager = AdManager2.getInstance();
        String adId = "128" ;
        adManager.requestAdInfo(adId, new AdManager2.AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject resultLevel = object.optJSONObject("result");
                if (resultLevel == null || resultLevel.optInt("status") != 1) {
                    return;
                }
                JSONObject adLevel = object.optJSONObject("data");
                if (adLevel == null) {
                    return;
                }
                JSONArray jsonArray = adLevel.optJSONArray("adInfo");
                ArrayList<AdInfoBean> adInfoList = new ArrayList<>();
                if (jsonArray == null) {
                    return;
                }

                // An entry that is not an object is logged and skipped, so the list can be shorter
                // than the array. Absent fields take opt defaults: an empty string or 0.
                for (int i = 0; i < jsonArray.length(); i++) {
                    AdInfoBean bean = new AdInfoBean();
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bean.setShowType(jsonObject.optString("showType"));
                        bean.setCodeId(jsonObject.optString("codeId"));
                        bean.setAdId(jsonObject.optLong("adId"));
                        bean.setSpaceId(jsonObject.optInt("spaceId"));
                        bean.setComeId(jsonObject.optString("comeId"));
                        bean.setImageSizeX(jsonObject.optInt("imageSizeX"));
                        bean.setImageSizeY(jsonObject.optInt("imageSizeY"));
                        bean.setRenderType(jsonObject.optString("renderType"));
                        adInfoList.add(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // An empty adInfo array still reaches showAds, which then hides the container.
                showAds(adInfoList);
            }

            @Override
            public void onFailure(String errCode) {

            }
        });
    }

    private void showAds(ArrayList<AdInfoBean> adInfoList) {
        // An answer before the view exists or after the dialog is gone shows nothing.
        if (container == null || !isAdded()) {
            return;
        }
        // A non-empty list creates a new BannerAdManager that renders into the container in the
        // four-item style. An empty or null list hides the container.
        if (adInfoList != null && adInfoList.size() > 0) {
            adController = BannerAdManager.newInstance(getActivity());

            adController.show(adInfoList, BannerAdManager.STYLE_RECOMMEND_FOUR, container, new BannerAdManager.AdEventCallback() {
                @Override
                public void onShow() {
                    // After the banner has shown, the next onResume refreshes it.
                    adShown = true;
                }

                @Override
                public void onDoudouViewShown(View view) {

                }

                @Override
                public void onAdClicked() {

                }
            });


        } else container.setVisibility(View.GONE);
    }

    /**
     * This callback and the host and chooser callbacks below are empty. Page requests to reload,
     * close, show loading or pick files therefore have no effect in this dialog.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void addActionBarMenu(View v) {

    }

    @Override
    public void onOpenFile(ValueCallback<Uri> uploadFile, String accept) {

    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> uploadFile) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void reloadPage() {

    }

    @Override
    public void closePage() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Commits while allowing state loss, so the dialog can be shown after state is saved. If the
     * manager throws IllegalStateException, it is swallowed and nothing is shown.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Always allows state loss, so closing after onSaveInstanceState does not throw.
     */
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int screenWidth = ScreenUtils.getScreenSize(getActivity())[0];
        // Screen width minus 60dp. For example, a 1080px screen at 3x density gives 1080 − 180 =
        // 900px.
        contentWidth = screenWidth - ScreenUtils.dp2px(getActivity(), 60.0F);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoticeDialogStyle);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stepCount =  bundle.getInt(STEP_COUNT_KEY);
            // With stepCount 5, this appends
            // "&showdialogtype=DEFAULT4&styleType=offline_step&stepCount=5".
            url += "&showdialogtype=DEFAULT4&styleType=offline_step" + "&stepCount=" + stepCount;
            requestAds();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the page and the dim are visible against the transparent window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        rootView = inflater.inflate(R.layout.dialog_fulizhongxin_sign_new, container);

        // Order matters: the handler must exist before the bridge gets it, and the bridge must
        // exist before loadPage reads its header.
        registerJsHandlers();
        initView();
        loadPage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // windowParams and dialogWindow are both set in onStart, so checking one covers both.
        if (windowParams != null) {
            windowParams.dimAmount = 0f;
            dialogWindow.setAttributes(windowParams);
        }
        if (webView != null) {
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (adController != null) {
            adController.onDestroy();
            adController = null;
        }
        // Removes the handler from the shared registry so later messages stop reaching this
        // destroyed fragment.
        if (callbackHandler != null) {
            ResourceManager.getInstance().unregister(callbackHandler);
        }

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal and pairs with the DialogShowEvent posted in onStart.
        EventBus.getDefault().post(new DialogDismissEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refresh and set again only by the banner's onShow, so
        // each show causes at most one refresh.
        if (adShown) {
            adShown = false;
            if (adController != null) {
                adController.refresh();
            }
        }
        if (adController != null) {
            adController.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here, once the dialog window exists. The dim is 0.8, and
        // both outside touches and the back key are consumed, so only code can close the dialog.
        dialogWindow = getDialog().getWindow();
        windowParams = dialogWindow.getAttributes();
        windowParams.dimAmount = 0.8f;
        dialogWindow.setAttributes(windowParams);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) return true;

                return false;
            }
        });
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Posted on every start, so a dialog restarted from the background posts it again, while
        // onDismiss posts only once.
        EventBus.getDefault().post(new DialogShowEvent(1));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
