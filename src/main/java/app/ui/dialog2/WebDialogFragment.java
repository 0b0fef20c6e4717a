/*
 * Hosts a web page in a full-screen, undimmed DialogFragment and bridges it to the app. The page
 * is loaded with extra headers, gets an init JSON payload through sendMessage, and can call back
 * through a Platform JavaScript interface. Message types the page registers are hashed into
 * ResourceManager against callbackHandler, and messages on that handler are forwarded into the
 * page's handleMessage function. onCreate reads the arguments and builds the URL. onCreateView
 * must create the handler before the WebView and the interface that use it. onDestroy releases the
 * WebView, the local dismiss receiver and the handler registration.
 */
package app.ui.dialog2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gardetor.bearsports.ad.chuanshanjia.bean.RewardBean;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.shuixin.cywz.R;

import app.config.EnvConfig;
import app.core.host.WebHostCallbacks;
import app.holder.DialogShowEvent;
import app.holder.WebDialogLoadEvent;
import app.util.AppPrefs;
import app.util.ScreenUtils;
import app.webview.ChooserChromeClient;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDialogFragment extends DialogFragment implements WebHostCallbacks, ChooserChromeClient.ChooserListener, View.OnClickListener {
    /**
     * These argument keys are shared by newInstance and onCreate; the style type instead uses the
     * separate literal "styletType" in both places, so the two must stay in sync.
     */
    public static final String DATA_KEY = "data";
    public static final String AD_UU_ID_KEY = "ad_uu_id";
    public static final String DIALOG_SHOW_TYPE_KEY = "dialog_show_type";
    public static final String TASK_CODE_KEY = "task_code";
    public static final String SLOT_KEY = "slot";
    public static final String AD_PLATFORM = "chuanshanjia";
    public static final String REWARD_VIDEO_TYPE = "REWARD_VIDEO";  //激励视频类型
    public static final String FULL_SCREEN_VIDEO_TYPE = "FULL_SCREEN_VIDEO";  //全屏视频类型
    /**
     * Base call that sendInitData and notifyJsData pass with the JSON payload to
     * JsCallFormatter.injectArgs before loading the result.
     */
    public static final String JS_SEND_MESSAGE = "javascript:sendMessage()";
    public static final String TAG = "DefaultDialogFragment";
    public Handler callbackHandler;
    public RewardBean rewardBean;
    /**
     * Read once when the fragment is constructed; onCreate appends parameters joined with &, so
     * the stored URL needs to already hold a query string.
     */
    public String url = AppPrefs.getBonusPopUrl();

    public Window window;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;
    public String data;
    public String adUuId;
    public String showType;
    public String taskCode;
    public WebView webView;
    public JSONObject dataJson;
    public String slot;
    public String styleType;

    public WebAppInterface webAppInterface;

    public BroadcastReceiver dismissReceiver;
    public IntentFilter dismissFilter;

    public int dialogWidth;

    public boolean initialized;
    public boolean dismissed;

    /**
     * Message types registered by the page. The list stays null until the first registration and
     * keeps duplicates, so a type registered twice runs handleMessage twice per message.
     */
    public ArrayList<String> pendingMessages = null;
    public HashMap<String, String> headers = new HashMap<String, String>();


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {

        }
    }


    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }


    /**
     * Host callbacks that have no counterpart in this dialog are no-ops; addRegisterMessage is the
     * only one that does work.
     */
    @Override
    public void addActionBarMenu(View menuView) {

    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> uploadMsg) {
    }

    @Override
    public void onOpenFile(ValueCallback<Uri> uploadMsg, String acceptType) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSubmit() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void addRegisterMessage(String msgType) {
        // Null or blank types are ignored, and so is everything before registerHandlers has
        // created callbackHandler. Each accepted type is stored for replay and registered under
        // its stringHash, so messages with that what value reach this dialog.
        if (msgType != null && !TextUtils.isEmpty(msgType.trim()) && callbackHandler != null) {
            if (pendingMessages == null) {
                pendingMessages = new ArrayList<String>();
            }
            pendingMessages.add(msgType);
            ResourceManager.getInstance().register(JsCallFormatter.stringHash(msgType), callbackHandler);
        }
    }


    /**
     * 执行js代码
     */
    private void loadJs(final String js) {
        try {
            // A null or blank script or a missing WebView makes this a no-op. The load is posted
            // to the WebView, so it runs on the view's thread whatever thread calls it, and
            // exceptions during posting are dropped.
            if (webView != null && js != null && !TextUtils.isEmpty(js.trim())) {
                webView.post(new Runnable() {

                    @Override
                    public void run() {
                        webView.loadUrl(js);
                    }
                });
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

    private void sendInitData() {
        JSONObject dataObj = null;
        try {
            // If data is not valid JSON, the exception is printed and dataObj stays null; putting
            // a null value into a JSONObject leaves the data key out of the payload.
            dataObj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataJson = new JSONObject();
        try {
            dataJson.put("isCompleteVideo", 0);
            dataJson.put("data", dataObj);
            // 1 when slot is null or empty, otherwise 0; for example, the three-argument
            // newInstance never sets slot, so it always yields 1.
            dataJson.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Usually sent before the page has loaded; onPageFinished resends the same dataJson
        // through notifyJsData.
        loadJs(JsCallFormatter.injectArgs(JS_SEND_MESSAGE, dataJson.toString()));
    }

    /**
     * Needs dataJson, which exists because onCreateView calls sendInitData before loadPage starts
     * any page load.
     */
    public void notifyJsData() {
        loadJs(JsCallFormatter.injectArgs(JS_SEND_MESSAGE, dataJson.toString()));
    }

    private void initView() {
        webView = rootView.findViewById(R.id.webview_dialog_frag);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webAppInterface = new WebAppInterface(getActivity());
        webAppInterface.setCallBackHandler(callbackHandler);
        webAppInterface.setWebView(webView);
        webAppInterface.setContainer(this);
        // Page scripts see this object as window.Platform; it holds callbackHandler, so
        // registerHandlers must already have run.
        webView.addJavascriptInterface(webAppInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);
        ChooserChromeClient client = new ChooserChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        };
        webView.setWebChromeClient(client);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load, including navigation inside the dialog, sends the init
                // payload again.
                notifyJsData();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page is not shown over a connection with
                // certificate errors.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //解决链接拦截
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, WebDialogFragment.this.url)) {
                    return true;
                }
                // URLs that handleUrlIntent does not take are loaded in this same WebView, and
                // true is returned, so navigation stays inside the dialog.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void registerHandlers() {
        callbackHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the fragment is detached are dropped.
                if (isDetached()) {
                    return;
                }
                int what = msg.what;
                if (getPendingMessages() != null && !getPendingMessages().isEmpty()) {
                    final int size = getPendingMessages().size();
                    for (int i = 0; i < size; i++) {
                        String elem = getPendingMessages().get(i);
                        if (elem != null && !TextUtils.isEmpty(elem.trim())) {
                            // Each stored type whose stringHash equals msg.what calls the page's
                            // handleMessage with the type name and msg.obj; e.g. with "a" and "b"
                            // stored and what equal to stringHash("b"), only the "b" call runs.
                            if (what == JsCallFormatter.stringHash(elem)) {
                                runJs(JsCallFormatter.injectArgs("javascript:handleMessage()", elem, msg.obj));
                            }
                        }
                    }
                }
            }
        };
        // On the first call pendingMessages is still null, because addRegisterMessage rejects
        // types until the handler exists; on a later call the stored types are registered again
        // against the new handler.
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            ResourceManager registry = ResourceManager.getInstance();
            for (String type : pendingMessages) {
                if (type != null && !TextUtils.isEmpty(type.trim())) {
                    registry.register(JsCallFormatter.stringHash(type), callbackHandler);
                }
            }
        }
    }

    private ArrayList<String> getPendingMessages() {
        return pendingMessages;
    }

    private void runJs(String js) {
        loadJs(js);
    }

    /**
     * Leaves task code, slot and style type unset, so onCreate reads them as null; the URL then
     * carries the text null for them and needSendMessage is 1.
     */
    public static WebDialogFragment newInstance(String data, String adUuId, String showType) {
        Bundle args = new Bundle();
        args.putString(DATA_KEY, data);
        args.putString(AD_UU_ID_KEY, adUuId);
        args.putString(DIALOG_SHOW_TYPE_KEY, showType);
        WebDialogFragment fragment = new WebDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static WebDialogFragment newInstance(String data, String adUuId, String showType, String taskCode,
                                                String styleType, String slot) {
        Bundle args = new Bundle();
        args.putString(DATA_KEY, data);
        args.putString(AD_UU_ID_KEY, adUuId);
        args.putString(DIALOG_SHOW_TYPE_KEY, showType);
        args.putString(TASK_CODE_KEY, taskCode);
        args.putString(SLOT_KEY, slot);
        args.putString("styletType", styleType);
        WebDialogFragment fragment = new WebDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialogWidth = ScreenUtils.getScreenSize(getActivity())[0] - ScreenUtils.dp2px(getActivity(), 60.0F);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoticeDialogStyle);
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = bundle.getString(DATA_KEY);
            adUuId = bundle.getString(AD_UU_ID_KEY);
            showType = bundle.getString(DIALOG_SHOW_TYPE_KEY);
            taskCode = bundle.getString(TASK_CODE_KEY);
            slot = bundle.getString(SLOT_KEY);
            styleType = bundle.getString("styletType");

            // String concatenation turns a missing value into the text null; e.g. showType "a"
            // with no task code or style gives "&showdialogtype=a&taskCode=null&styleType=null".
            url += "&showdialogtype=" + showType +
                    "&taskCode=" + taskCode +
                    "&styleType=" + styleType;
        }
        dismissFilter = new IntentFilter();
        dismissFilter.addAction("action.fragment.dimiss");
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismiss();
            }
        };
        // Any local broadcast with the action "action.fragment.dimiss" dismisses this dialog;
        // onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dismissReceiver, dismissFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去除默认背景色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        rootView = inflater.inflate(R.layout.dialog_fragment_webview, container);
        //registerHandlers 须在 initView 之前，initView 要用到 callbackHandler
        registerHandlers();
        initView();
        //初始化块数据
        sendInitData();
        loadPage();
        return rootView;
    }

    private void loadPage() {
        if (webView != null && webAppInterface != null) {
            headers.clear();
            // phead comes from the JavaScript interface, so loadPage does nothing until initView
            // has created webAppInterface; the Referer depends on whether the test environment is
            // active.
            headers.put("phead", webAppInterface.getPheadJsonString());
            headers.put("Referer", EnvConfig.isTestEnv() ? "http://test.app.example/" : "https://app.example/");
            if (headers.isEmpty()) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, headers);
            }

            EventBus.getDefault().post(new WebDialogLoadEvent());
        }

    }

    @Override
    public void onDestroy() {
        if (layoutParams != null) {
            layoutParams.dimAmount = 0f;
            window.setAttributes(layoutParams);
        }
        if (webView != null) {
            // The field is nulled after the WebView is released, so later loadJs calls become
            // no-ops.
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dismissReceiver);
        }
        if (callbackHandler != null) {
            // Unregisters the handler that registerHandlers and addRegisterMessage registered with
            // ResourceManager.
            ResourceManager.getInstance().unregister(callbackHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the page's onResume function every time the fragment resumes; while webView is
        // null, loadJs skips it.
        loadJs("javascript:onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        layoutParams = window.getAttributes();
        // No dim behind this dialog, unlike FullViewDialogFragment. Outside touches and every back
        // event are blocked, so only code, such as the dismiss broadcast, can close it.
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Posted on every start, including a return from the background, not only on the first
        // show.
        EventBus.getDefault().post(new DialogShowEvent(1));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }
}
