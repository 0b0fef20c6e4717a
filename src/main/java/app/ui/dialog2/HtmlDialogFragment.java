/*
 * Shows a web page full screen inside a transparent, undimmed dialog and connects it to native
 * code. newInstance stores the page address in the arguments, and onCreate reads it back and
 * registers a local broadcast receiver that dismisses the dialog. onCreateView builds the callback
 * handler before the web view, so the JavaScript interface receives that handler. Callback
 * addresses are hashed with JsCallFormatter.stringHash and registered with ResourceManager, and a
 * message whose what equals one of those hashes becomes a javascript: call on the page. The back
 * key is consumed, so the dialog closes only through dismiss, the broadcast or the page.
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

import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.shuixin.cywz.R;

import app.config.EnvConfig;
import app.core.host.WebHostCallbacks;
import app.webview.ChooserChromeClient;
import app.webview.util.JsCallFormatter;
import app.webview.util.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HtmlDialogFragment extends DialogFragment implements WebHostCallbacks, ChooserChromeClient.ChooserListener {
    public View rootView;
    public WebView webView;
    public String url;
    /**
     * Stays null until addRegisterMessage stores the first non-blank address; handleMessage and
     * initHandler both treat null and empty the same way.
     */
    public ArrayList<String> callbackUrls = null;
    public Handler callbackHandler;
    public WebAppInterface appInterface;
    public IntentFilter intentFilter;
    public BroadcastReceiver dismissReceiver;
    public HashMap<String, String> headers = new HashMap<>();
    public DismissListener dismissListener;

    public static final String HTML_URL_KEY = "html_url";


    /**
     * Posts the load to the main looper, so it runs on the UI thread whichever thread calls it.
     * The null and blank checks happen when the post runs, not when it is queued, so a web view
     * cleared in between drops the load.
     */
    private void loadUrlOnMain(final String targetUrl) {
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && targetUrl != null) {
                        if (TextUtils.isEmpty(targetUrl.trim())) return;
                        webView.loadUrl(targetUrl);
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    public static HtmlDialogFragment newInstance(String htmlUrl) {
        Bundle args = new Bundle();
        args.putString(HTML_URL_KEY, htmlUrl);
        HtmlDialogFragment newFragment = new HtmlDialogFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    private void initHandler() {
        // Forwards each message whose id matches a registered callback to the page's JavaScript
        callbackHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the fragment has left its activity are ignored.
                if (isDetached()) return;
                final int what = msg.what;
                if (callbackUrls != null && !callbackUrls.isEmpty()) {
                    final int size = callbackUrls.size();
                    for (int i = 0; i < size; i++) {
                        final String callbackUrl = callbackUrls.get(i);
                        if (callbackUrl != null) {
                            if (!TextUtils.isEmpty(callbackUrl.trim())) {
                                // The message id is the hash of the callback address, so every
                                // stored address with that hash fires, and a duplicate entry fires
                                // once per copy.
                                if (what == JsCallFormatter.stringHash(callbackUrl)) {
                                    loadUrlOnMain(JsCallFormatter.injectArgs("javascript:handleMessage()", callbackUrl, msg.obj));
                                }
                            }
                        }
                    }
                }
            }
        };
        // Through addRegisterMessage, entries can exist only after a handler was built. This loop
        // therefore matters when the view is created again: it registers every stored id against
        // the new handler.
        if (callbackUrls != null && !callbackUrls.isEmpty()) {
            final ResourceManager resourceManager = ResourceManager.getInstance();
            for (String url : callbackUrls) {
                if (url == null) continue;
                if (!TextUtils.isEmpty(url.trim())) {
                    resourceManager.register(JsCallFormatter.stringHash(url), callbackHandler);
                }
            }
        }
    }

    /**
     * Does nothing until initView has created both the web view and appInterface. Clearing headers
     * first keeps values from an earlier call from lingering. Every load sends the phead JSON from
     * appInterface and a Referer that EnvConfig.isTestEnv() selects.
     */
    private void loadPage() {
        if (webView != null && appInterface != null) {
            headers.clear();
            headers.put("phead", appInterface.getPheadJsonString());
            headers.put("Referer", EnvConfig.isTestEnv() ? "http://test.app.example/" : "https://app.example/");
            if (headers.isEmpty()) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, headers);
            }
        }
    }

    private void initView() {
        webView = rootView.findViewById(R.id.webview_dialog_frag);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // appInterface is given callbackHandler here, so initHandler must run before this method
        // or the interface would hold null.
        appInterface = new WebAppInterface(getActivity());
        appInterface.setCallBackHandler(callbackHandler);
        appInterface.setWebView(webView);
        appInterface.setContainer(this);
        // Page scripts reach appInterface under the global name Platform.
        webView.addJavascriptInterface(appInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);
        ChooserChromeClient chooserChromeClient = new ChooserChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        };
        loadPage();
        webView.setWebChromeClient(chooserChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so a page with an invalid certificate
                // never loads.
                handler.cancel();
            }
        });
    }


    @Override
    public void dismiss() {
        // Routed through dismissAllowingStateLoss so that closing after the activity has saved its
        // state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoticeDialogStyle);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(HTML_URL_KEY);
        }
        // Any local broadcast with this action closes the dialog. The receiver registered here is
        // unregistered in onDestroy.
        intentFilter = new IntentFilter();
        intentFilter.addAction("action.fragment.dimiss");
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismiss();
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dismissReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        rootView = inflater.inflate(R.layout.dialog_fragment_webview, container);
        // Order matters: initView passes callbackHandler to appInterface and then starts loading
        // the page.
        initHandler();
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() == null) return;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dismissReceiver);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Removes the dim behind the dialog, and setLayout then stretches the window over the
        // whole screen.
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Consumes the back key so it never closes the dialog; every other key falls
                // through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss. An IllegalStateException from the
        // manager is swallowed, so the caller never crashes and the dialog is simply not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {

        }
    }

    /**
     * The page lifecycle callbacks are empty, so this dialog does not react to page start, finish
     * or errors.
     */
    @Override
    public void onPageStarted() {

    }

    @Override
    public void onLoadFinished() {

    }


    @Override
    public void onPageError() {

    }

    @Override
    public void onPageFinished() {

    }

    /**
     * Ignores blank addresses and calls made before onCreateView has built callbackHandler.
     * Duplicates are appended and registered again rather than rejected.
     */
    @Override
    public void addRegisterMessage(String url) {
        if (url == null || TextUtils.isEmpty(url.trim()) || callbackHandler == null) return;
        if (callbackUrls == null) {
            callbackUrls = new ArrayList<>();
        }
        callbackUrls.add(url);
        ResourceManager.getInstance().register(JsCallFormatter.stringHash(url), callbackHandler);
    }

    @Override
    public void addActionBarMenu(View view) {

    }


    /**
     * File chooser requests from ChooserChromeClient get no answer here.
     */
    @Override
    public void onOpenFile(ValueCallback<Uri> uploadMsg, String acceptType) {

    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }

}
