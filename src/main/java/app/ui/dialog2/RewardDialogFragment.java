/*
 * Shows a full-screen, see-through dialog that holds a WebView reward page and a strip of native
 * recommendation ads, and it can play a rewarded video. onCreate reads the arguments, parses the
 * reward JSON into a RewardBean and adds query parameters to the page URL. onCreateView then
 * builds the message handler, sets up the WebView and its JavaScript bridge, pushes the reward
 * payload and loads the page, in that order. Page-registered message names are hashed so that
 * main-thread Handler messages come back into the page's handleMessage function. All JavaScript
 * goes through evaluateJs, which stops sending once onDestroy has cleared the WebView.
 */
package app.ui.dialog2;

import android.app.Dialog;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.google.gson.Gson;
import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.gardetor.bearsports.ad.chuanshanjia.bean.RewardBean;
import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.shuixin.cywz.R;

import app.util.AppContextHolder;
import app.util.AppPrefs;
import app.util.MessageToaster;
import app.util.ScreenUtils;

import app.webview.ChooserChromeClient;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;

import ads.banner.AdManager2;
import ads.banner.BannerAdManager;
import ads.banner.RewardVideoManager;

import app.holder.DialogDismissEvent;
import app.holder.DialogShowEvent;

import app.analytics.CashLogReporter;

import app.config.EnvConfig;
import app.core.host.WebHostCallbacks;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebHostCallbacks so the WebAppInterface bridge can call back into this dialog, for
 * example closePage and addRegisterMessage.
 */
public class RewardDialogFragment extends DialogFragment implements WebHostCallbacks, ChooserChromeClient.ChooserListener, View.OnClickListener {
    /**
     * Inflated in onCreateView; initView looks up its views here, so it must be set first.
     */
    public View rootView;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String DATA = "data";
    public static final String AD_UU_ID = "ad_uu_id";
    public static final String DIALOG_SHOW_TYPE = "dialog_show_type";
    public static final String TAG = "NewSignDialogFragment";

    /**
     * Raw reward JSON from the arguments; onCreate parses it once into rewardBean.
     */
    public String dataJson;
    public String adUuId;
    public String dialogShowType;
    /**
     * Set to true when the native ad shows; onResume uses it once to refresh the ads, then clears
     * it.
     */
    public boolean needReload;
    /**
     * Copied from rewardBean and set as the content description on every native ad entry.
     */
    public String description;
    public RewardBean rewardBean;
    public BannerAdManager adManager;
    public FrameLayout nativeContainer;
    /**
     * Screen width in pixels minus 60dp of margin; at density 3 a 1080px screen gives 1080 − 180 =
     * 900.
     */
    public int screenWidth;

    /**
     * Template for the page's sendMessage function; JsCallFormatter.injectArgs puts the JSON
     * payload into it.
     */
    public static final String SEND_MESSAGE_JS = "javascript:sendMessage()";

    /**
     * These video fields are filled by onAdRequested from the entry at the requested position and
     * are repeated in every analytics event after that.
     */
    public int videoSpaceId;
    public String videoShowType;
    public String taskCode;
    public static final String TASK_CODE = "task_code";
    /**
     * A null or empty slot makes needSendMessage 1 in every payload; any other slot makes it 0.
     */
    public static final String SLOT = "slot";
    public static final String CHUANSHANJIA = "chuanshanjia";
    public String slot;
    public String styleType;
    public static final String REWARD_VIDEO = "REWARD_VIDEO";
    public static final String FULL_SCREEN_VIDEO = "FULL_SCREEN_VIDEO";

    public String codeId;
    public long videoAdId;
    public String showType;
    /**
     * Set in onCreate, for example "reward_page_DEFAULT4".
     */
    public String pageKey;
    /**
     * 监听消息列表
     */
    public ArrayList<String> pendingMessages = null;
    /**
     * Cleared and rebuilt on each loadPage call.
     */
    public HashMap<String, String> headers = new HashMap<>();
    /**
     * Read from AppPrefs when the instance is built; onCreate then adds query parameters to it.
     */
    public String pageUrl = AppPrefs.getBonusPopUrl();

    public String url;

    public WebView webView;
    public String title;
    public WebAppInterface webAppInterface;
    /**
     * 消息处理
     */
    public Handler callbackHandler;
    /**
     * Built by loadRewardInfo; sendMessageToWeb dereferences it, so it must exist before any call
     * to that method.
     */
    public JSONObject messageJson;
    /**
     * Becomes true in loadRewardInfo. Because initData runs before loadPage, it is already true by
     * the first onPageFinished.
     */
    public boolean messageSent;
    /**
     * Keys are weak, so an entry goes away once its view is no longer strongly reachable.
     */
    public Map<View, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();
    /**
     * Saved in onStart so that onDestroy can reset the dim amount on the same window.
     */
    public Window window;
    public WindowManager.LayoutParams layoutParams;
    public View contentView;

    /**
     * Needs rootView and callbackHandler to be set already; it wires the WebView, the bridge and
     * the clients.
     */
    private void initView() {
        webView = rootView.findViewById(R.id.webv_top);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        nativeContainer = rootView.findViewById(R.id.fl_native_container);
        // The bridge gets the handler, the WebView and this fragment as its container, so page
        // calls can reach the callbacks below.
        webAppInterface = new WebAppInterface(getActivity());
        webAppInterface.setCallBackHandler(callbackHandler);
        webAppInterface.setWebView(webView);
        webAppInterface.setContainer(this);

        // Page scripts reach the bridge through the global name "Platform".
        webView.addJavascriptInterface(webAppInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);
        // The progress callback is overridden with an empty body, so load progress is ignored.
        ChooserChromeClient chooserChromeClient = new ChooserChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        };
        webView.setWebChromeClient(chooserChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Sends the payload again after every finished load, including navigations inside
                // the WebView. The push from loadRewardInfo is posted before the page has loaded,
                // so this resend is what reaches the loaded page.
                if (messageSent) {
                    sendMessageToWeb();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a bad certificate is never shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // The URL handler gets the first chance. Otherwise the URL opens in this same
                // WebView, and true is returned either way so the system never opens it elsewhere.
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, pageUrl)) {
                    return true;
                }
                webview.loadUrl(url);

                return true;
            }
        });

    }

    /**
     * Runs after initView because loadRewardInfo needs nativeContainer and the WebView.
     */
    private void initData() {
        loadRewardInfo();

    }

    private void initMessageHandler() {
        // Messages arrive with what set to a hash of a registered name and obj set to the data, if
        // any.
        callbackHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the fragment is detached are dropped.
                if (RewardDialogFragment.this.isDetached()) {
                    return;
                }
                int what = msg.what;
                // With no registered names there is nothing to match, so the message is ignored.
                if (pendingMessages == null || pendingMessages.isEmpty()) {
                    return;
                }
                int size = pendingMessages.size();
                for (int i = 0; i < size; ++i) {
                    String tmpMessage = pendingMessages.get(i);
                    if (tmpMessage == null || TextUtils.isEmpty(tmpMessage.trim())) {
                        continue;
                    }
                    // Each registered name is hashed again and compared with msg.what. For every
                    // match, the page's handleMessage is called with the name and msg.obj, so two
                    // names with the same hash both fire.
                    int msgHash = JsCallFormatter.stringHash(tmpMessage);
                    if (what == msgHash) {
                        sendJs(RewardDialogFragment.this, JsCallFormatter.injectArgs("javascript:handleMessage()", tmpMessage, msg.obj));
                    }
                }
            }
        };
        // 添加监听
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            // Registers names already in the list with the new handler; this happens when the
            // fields outlive an earlier view, because addRegisterMessage only adds names once a
            // handler exists.
            int size = pendingMessages.size();
            ResourceManager registry = ResourceManager.getInstance();
            // 逐个注册监听函数
            for (int i = 0; i < size; ++i) {
                String tmpMessage = pendingMessages.get(i);
                if (tmpMessage == null || TextUtils.isEmpty(tmpMessage.trim())) {
                    continue;
                }
                int msgHash = JsCallFormatter.stringHash(tmpMessage);
                registry.register(msgHash, callbackHandler);
            }
        }
    }

    /**
     * Round-trips the bean through Gson into a JSONObject. With a null bean, Gson gives "null",
     * the JSONObject constructor throws, and put with a null value leaves out the "data" key.
     */
    private void loadRewardInfo() {
        Gson gson = new Gson();
        JSONObject jsonOject;
        try {
            String json = gson.toJson(rewardBean);
            jsonOject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonOject = null;
        }
        messageJson = new JSONObject();

        try {
            messageJson.put("isCompleteVideo", 0);
            messageJson.put("data", jsonOject);
            // For example, slot "" gives needSendMessage 1 and slot "s1" gives 0.
            messageJson.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the first send so that every later onPageFinished sends the payload again.
        messageSent = true;
        sendMessageToWeb();

        // The payload is sent even without a bean; the native ad step is then skipped and the
        // container keeps its layout visibility.
        if (rewardBean == null) {
            return;
        }
        List<RewardBean.MayLikeAdInfosBean> mayLikeAdInfos = rewardBean.getMayLikeAdInfos();
        List<RewardBean.MultiplesAdInfosBean> multiplesAdInfos = rewardBean.getMultiplesAdInfos();
        description = rewardBean.getDescription();
        taskCode = rewardBean.getTaskCode();

        // Each "may like" entry becomes an AdInfoBean that carries this dialog's task code, uuid
        // and description, plus its own image size and render type.
        if (mayLikeAdInfos != null && !mayLikeAdInfos.isEmpty()) {
            nativeContainer.setVisibility(View.VISIBLE);
            RewardBean.MayLikeAdInfosBean firstAdInfo = mayLikeAdInfos.get(0);
            List<AdInfoBean> list = new ArrayList<>();
            for (RewardBean.MayLikeAdInfosBean tmpBean : mayLikeAdInfos) {
                AdInfoBean adInfoBean = new AdInfoBean();
                adInfoBean.setTaskCode(taskCode);
                adInfoBean.setUuId(adUuId);
                adInfoBean.setAdId(tmpBean.getAdId());
                adInfoBean.setSpaceId(tmpBean.getSpaceId());
                adInfoBean.setCodeId(tmpBean.getCodeId());
                adInfoBean.setShowType(tmpBean.getShowType());
                adInfoBean.setComeId(tmpBean.getComeId());
                adInfoBean.setImageSizeX(tmpBean.getImageSizeX());
                adInfoBean.setImageSizeY(tmpBean.getImageSizeY());
                adInfoBean.setRenderType(tmpBean.getRenderType());
                adInfoBean.setContentDes(description);
                adInfoBean.setRewar(true);
                list.add(adInfoBean);
            }

            adManager = BannerAdManager.newInstance(getActivity());
            // Only dialogShowType "DEFAULT4" uses the four-item style; every other value, null
            // included, uses the standard recommend style.
            int style = "DEFAULT4".equals(dialogShowType) ? BannerAdManager.STYLE_RECOMMEND_FOUR_NEW : BannerAdManager.STYLE_RECOMMEND;
            adManager.show(list, style, nativeContainer, new BannerAdManager.AdEventCallback() {
                @Override
                public void onShow() {
                    // Flags a refresh for the next onResume, so the ads reload after the user
                    // returns.
                    needReload = true;
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onDoudouViewShown(View doudouView) {
                }
            });
        } else {
            nativeContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing until initView has set up the WebView and the bridge.
     */
    private void loadPage() {
        if (webView == null || webAppInterface == null) {
            return;
        }
        headers.clear();
        // Sends the bridge's phead JSON and a Referer that depends on the environment with the
        // page request.
        headers.put("phead", webAppInterface.getPheadJsonString());
        headers.put("Referer", EnvConfig.isTestEnv() ? "http://test.portal.example/" : "https://portal.example/");
        if (headers.isEmpty()) {
            if (!TextUtils.isEmpty(pageUrl)) {
                webView.loadUrl(pageUrl);
            }
        } else {
            // Nothing is loaded when pageUrl is null or empty.
            if (!TextUtils.isEmpty(pageUrl)) {
                webView.loadUrl(pageUrl, headers);
            }
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss allows state loss, so closing after the state is saved does not throw.
        dismissAllowingStateLoss();
    }

    public void sendMessageToWeb() {
        // Wraps the current messageJson in a sendMessage call; evaluateJs drops it if the WebView
        // is gone.
        evaluateJs(JsCallFormatter.injectArgs(SEND_MESSAGE_JS, messageJson.toString()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the first element of getScreenSize as the width, minus a 60dp margin.
        screenWidth = ScreenUtils.getScreenSize(getActivity())[0] - ScreenUtils.dp2px(getActivity(), 60f);
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.NoticeDialogStyle);
        Bundle args = getArguments();
        if (args != null) {
            dataJson = args.getString(DATA);
            adUuId = args.getString(AD_UU_ID);
            dialogShowType = args.getString(DIALOG_SHOW_TYPE);
            taskCode = args.getString(TASK_CODE);
            slot = args.getString(SLOT);
            // This key must stay spelled exactly as newInstance writes it.
            styleType = args.getString("styletType");
            // For example, DEFAULT4, t1 and s give
            // "&showdialogtype=DEFAULT4&taskCode=t1&styleType=s" added to the stored URL.
            pageUrl += "&showdialogtype=" + dialogShowType + "&taskCode=" + taskCode + "&styleType=" + styleType;
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                // rewardBean stays null when the data argument is null or empty.
                rewardBean = gson.fromJson(dataJson, RewardBean.class);
            }
            pageKey = "reward_page_" + dialogShowType;
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // A fully transparent window background, so only the page and the dim show behind the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        rootView = inflater.inflate(R.layout.dialog_fulizhongxin_sign_new, container);
        // The order matters: the handler is needed by initView, the views by initData, and the
        // payload is ready before loadPage starts the load.
        initMessageHandler();
        initView();
        initData();
        loadPage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the dim set in onStart before teardown; layoutParams is null if onStart never
        // ran.
        if (layoutParams != null) {
            layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);
        }
        if (webView != null) {
            // Setting the field to null makes evaluateJs and its posted runnables skip any later
            // JavaScript.
            WebViewInterfaceUtils.destroyWebView(webView);
            webView = null;
        }
        if (adManager != null) {
            adManager.onDestroy();
            adManager = null;
        }
        if (callbackHandler != null) {
            // Removes the handler from the registry so that no further page messages are routed to
            // this fragment.
            ResourceManager.getInstance().unregister(callbackHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the DialogShowEvent posted in onStart.
        EventBus.getDefault().post(new DialogDismissEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only once per native ad show, then onResume is passed on to the ad manager
        // every time.
        if (needReload) {
            needReload = false;
            if (adManager != null) {
                adManager.refresh();
            }
        }
        if (adManager != null) {
            adManager.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start sets dim 0.8, turns off cancel on outside touch and fills the screen.
        window = getDialog().getWindow();
        layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回键点击事件
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Every back key event is consumed, so only closePage or dismiss can close the
                    // dialog.
                    return true;
                } else
                    return false;
            }
        });
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Posted on every onStart, so it repeats when the dialog becomes visible again.
        EventBus.getDefault().post(new DialogShowEvent(1));
    }

    /**
     * Bridge callbacks with empty bodies are ignored; closePage is the only one that acts.
     */
    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {

    }

    @Override
    public void onOpenFile(ValueCallback<Uri> uploadFile, String uploadType) {

    }

    @Override
    public void addActionBarMenu(View menuItemView) {

    }

    @Override
    public void reloadPage() {

    }

    @Override
    public void closePage() {
        // Goes through the overridden dismiss, so it allows state loss.
        dismiss();
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onPageError() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSubmit() {

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits the add while allowing state loss; an IllegalStateException is caught and
        // dropped, and the dialog is then simply not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Leaves taskCode, slot and styleType unset, so they read back as null in onCreate.
     */
    public static RewardDialogFragment newInstance(String data, String adUuId, String dialogShowType) {

        Bundle args = new Bundle();
        args.putString(DATA, data);
        args.putString(AD_UU_ID, adUuId);
        args.putString(DIALOG_SHOW_TYPE, dialogShowType);
        RewardDialogFragment fragment = new RewardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Note the argument order: styleType comes before slot here.
     */
    public static RewardDialogFragment newInstance(String data, String adUuId, String dialogShowType,
                                                   String taskCode, String styleType, String slot) {

        Bundle args = new Bundle();
        args.putString(DATA, data);
        args.putString(AD_UU_ID, adUuId);
        args.putString(DIALOG_SHOW_TYPE, dialogShowType);
        args.putString(TASK_CODE, taskCode);
        args.putString(SLOT, slot);
        args.putString("styletType", styleType);

        RewardDialogFragment fragment = new RewardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs a non-null rewardBean. It turns the "multiples" entries into a rewarded video request
     * and reports each ad stage to analytics.
     */
    public void loadMultipleAds() {
        final List<RewardBean.MultiplesAdInfosBean> multiplesAdInfos = rewardBean.getMultiplesAdInfos();
        // With no entries it shows a long toast and closes the dialog.
        if (multiplesAdInfos == null || multiplesAdInfos.isEmpty()) {
            Toast.makeText(getContext(), "暂无奖励内容！", Toast.LENGTH_LONG).show();
            dismiss();
            return;
        }

        final List<AdInfoBean> adInfoBeans = new ArrayList<>();

        // One AdInfoBean per entry, in the same order, so a callback position indexes both lists
        // alike.
        for (RewardBean.MultiplesAdInfosBean tmpBean : multiplesAdInfos) {
            AdInfoBean adInfoBean = new AdInfoBean();
            adInfoBean.setCodeId(tmpBean.getCodeId());
            adInfoBean.setComeId(tmpBean.getComeId());
            adInfoBean.setShowType(tmpBean.getShowType());
            adInfoBean.setTaskCode(taskCode);
            adInfoBean.setUuId(adUuId);
            adInfoBean.setSpaceId(tmpBean.getSpaceId());
            adInfoBean.setAdId(tmpBean.getAdId());
            adInfoBeans.add(adInfoBean);

        }
        // Calls equals on dialogShowType, so it must be non-null here. The two wrong-answer types
        // get the continue text; the others get text that includes getMultipleBonusAmount.
        String tip = dialogShowType.equals("ANSWER_WRONG") || dialogShowType.equals("DEFAULT2_WRONG")?
                "看完视频，即可继续答题":"看完视频，立得"+rewardBean.getMultipleBonusAmount()+"豆豆";
        RewardVideoManager videoManager = RewardVideoManager.createInstance(getActivity());
        // The tip is passed to setSlotId only for these four show types.
        if ("DEFAULT2".equals(dialogShowType) || "DEFAULT4".equals(dialogShowType)
                 || "DEFAULT2_WRONG".equals(dialogShowType) || "ANSWER_WRONG".equals(dialogShowType)) {
            videoManager.setSlotId(tip);
        }
        // Read once and sent with every event from this request.
        final long initTime = videoManager.getInitTime();
        videoManager.loadAds(adInfoBeans, true, new RewardVideoManager.AdCallback() {
            @Override
            public void onAdRequested(String source, int position) {
                // The position comes from the video manager and must be a valid index into
                // multiplesAdInfos.
                adRequestTime = System.currentTimeMillis();
                RewardBean.MultiplesAdInfosBean multiplesAdInfosBean = multiplesAdInfos.get(position);
                codeId = multiplesAdInfosBean.getCodeId();
                videoAdId = multiplesAdInfosBean.getAdId();
                videoSpaceId = multiplesAdInfosBean.getSpaceId();
                videoShowType = multiplesAdInfosBean.getShowType();
                RewardDialogFragment.this.showType = multiplesAdInfosBean.getShowType();
                // Request events carry the fields just copied from the requested entry.
                CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "request_ad", source, taskCode, adUuId, videoSpaceId + "", videoAdId + "", videoShowType, null, null, adRequestTime + "", initTime + "", null, null);
            }

            @Override
            public void onAdLoaded(Object ad) {

            }

            @Override
            public void onAdShown(String source, int position) {
                // A show event reuses the values from the latest request.
                CashLogReporter.getInstance().logDetailedEvent("view", "outside_ad", "show_ad", source, taskCode, adUuId, videoSpaceId + "", videoAdId + "", videoShowType, null, null, adRequestTime + "", initTime + "", null, null);

                MessageToaster.show(getActivity(), "rewardVideoAd show");
            }

            @Override
            public void onAdLoadFailed(String source, int position, String errorCode) {
                // The error code is logged and also shown in a toast.
                CashLogReporter.getInstance().logDetailedEvent("state", "outside_ad", "request_ad_failed", source, taskCode, adUuId, videoSpaceId + "", videoAdId + "", videoShowType, null, errorCode + "", adRequestTime + "", initTime + "", null, null);

                MessageToaster.show(getActivity(), errorCode);
            }

            @Override
            public void onAdClicked(String source, int position) {
                CashLogReporter.getInstance().logDetailedEvent("click", "outside_ad", "click_ad", source, taskCode, adUuId, videoSpaceId + "", videoAdId + "", videoShowType, null, null, adRequestTime + "", initTime + "", null, null);

                MessageToaster.show(getActivity(), "rewardVideoAd bar click");
            }

            @Override
            public void onAdClosed(String source, int position, boolean rewarded) {
                // A close is logged as a finish_ad click, whatever the value of rewarded.
                CashLogReporter.getInstance().logDetailedEvent("click", "outside_ad", "finish_ad", source, taskCode, adUuId, videoSpaceId + "", videoAdId + "", videoShowType, null, null, adRequestTime + "", initTime + "", null, null);
                MessageToaster.show(getActivity(), "rewardVideoAd close");
            }

            @Override
            public void onComplete() {
                MessageToaster.show(getActivity(), "rewardVideoAd complete");

                // Builds a payload with isCompleteVideo 1, reports completion, then tells the
                // page; nothing happens once the WebView is destroyed.
                if (webView != null) {
                    JSONObject completeVideoMessageJson = new JSONObject();

                    try {
                        completeVideoMessageJson.put("isCompleteVideo", 1);
                        completeVideoMessageJson.put("data", "");
                        completeVideoMessageJson.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdManager2.getInstance().reportRewardComplete(slot, taskCode, adUuId, null);
                    sendJs(RewardDialogFragment.this, JsCallFormatter.injectArgs(SEND_MESSAGE_JS, completeVideoMessageJson.toString()));
                }
            }

            // A field of the anonymous callback shared by all its methods; it stays 0 until the
            // first onAdRequested.
            private long adRequestTime;

            // A skip is handled just like completion: the same payload is built and the same
            // report is made.
            @Override
            public void onSkipped(int position) {

                MessageToaster.show(getActivity(), "FullVideoAd onSkipped" );
                if (webView != null) {
                    JSONObject completeVideoMessageJson = new JSONObject();

                    try {
                        completeVideoMessageJson.put("isCompleteVideo", 1);
                        completeVideoMessageJson.put("data", "");
                        completeVideoMessageJson.put("needSendMessage", TextUtils.isEmpty(slot) ? 1 : 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdManager2.getInstance().reportRewardComplete(slot, taskCode, adUuId, null);
                    sendJs(RewardDialogFragment.this, JsCallFormatter.injectArgs(SEND_MESSAGE_JS, completeVideoMessageJson.toString()));
                }


            }

            @Override
            public void onAllFinished() {
                // Uses the holder's context instead of getActivity.
                Toast.makeText(AppContextHolder.getInstance().getContext(), "暂时不能翻倍！下次再来", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Skips null or blank scripts and any call made after the WebView is cleared; exceptions are
     * caught and dropped.
     */
    private void evaluateJs(final String javascript) {
        try {

            if (webView == null) {
                return;
            }
            if (javascript == null || TextUtils.isEmpty(javascript.trim())) {
                return;
            }
            // Reads the field again when the runnable runs, so a WebView destroyed in between is
            // skipped.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebView currentWebView = getWebViewOrNull(RewardDialogFragment.this);
                    if (currentWebView != null) {
                        currentWebView.loadUrl(javascript);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void addRegisterMessage(String msgName) {
        if (msgName == null || TextUtils.isEmpty(msgName.trim())) {
            return;
        }
        if (callbackHandler == null) {
            return;
        }
        // Created on first use; initMessageHandler treats null the same as empty.
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<>();
        }

        pendingMessages.add(msgName);
        ResourceManager registry = ResourceManager.getInstance();
        int messageHash = JsCallFormatter.stringHash(msgName);
        // The registry is keyed by the name's hash, so names whose hashes collide share one
        // registration key.
        registry.register(messageHash, callbackHandler);
    }

    /**
     * Static accessors for fields; each setter returns the value it was given.
     */
    public static ArrayList getPendingMessages(RewardDialogFragment rewardDialogFragment) {
        return rewardDialogFragment.pendingMessages;
    }

    public static String getAdUuId(RewardDialogFragment rewardDialogFragment) {
        return rewardDialogFragment.adUuId;
    }

    public static String getSlot(RewardDialogFragment rewardDialogFragment) {
        return rewardDialogFragment.slot;
    }

    public static WebView getWebViewOrNull(RewardDialogFragment rewardDialogFragment) {
        return rewardDialogFragment.webView;
    }

    public static String setVideoShowType(RewardDialogFragment rewardDialogFragment, String showType) {
        rewardDialogFragment.videoShowType = showType;
        return showType;
    }

    public static String setShowType(RewardDialogFragment rewardDialogFragment, String showType) {
        rewardDialogFragment.showType = showType;
        return showType;
    }

    public static boolean setNeedReload(RewardDialogFragment rewardDialogFragment, boolean needReload) {
        rewardDialogFragment.needReload = needReload;
        return needReload;
    }

    public static long setVideoAdId(RewardDialogFragment rewardDialogFragment, long videoAdId) {
        rewardDialogFragment.videoAdId = videoAdId;
        return videoAdId;
    }

    public static long getVideoAdId(RewardDialogFragment rewardDialogFragment) {
        return rewardDialogFragment.videoAdId;
    }

    public static int setVideoSpaceId(RewardDialogFragment rewardDialogFragment, int videoSpaceId) {
        rewardDialogFragment.videoSpaceId = videoSpaceId;
        return videoSpaceId;
    }

    public static int getVideoSpaceId(RewardDialogFragment rewardDialogFragment) {
        return rewardDialogFragment.videoSpaceId;
    }

    public static String getVideoShowType(RewardDialogFragment rewardDialogFragment) {
        return rewardDialogFragment.videoShowType;
    }

    public static String getTaskCode(RewardDialogFragment rewardDialogFragment) {
        return rewardDialogFragment.taskCode;
    }

    public static String setCodeId(RewardDialogFragment rewardDialogFragment, String codeId) {
        rewardDialogFragment.codeId = codeId;
        return codeId;
    }

    /**
     * Lets the anonymous handler and callbacks send JavaScript through evaluateJs.
     */
    public static void sendJs(RewardDialogFragment rewardDialogFragment, String javascript) {
        rewardDialogFragment.evaluateJs(javascript);
    }

    /**
     * Clicks on views registered with this listener are ignored.
     */
    @Override
    public void onClick(View v) {

    }

}
