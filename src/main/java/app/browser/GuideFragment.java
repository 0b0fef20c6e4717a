/*
 * Shows a web page inside a fragment and lets the page call into the app through a JavaScript
 * bridge. onCreate reads the URL and type from the arguments and starts listening for a local
 * dismiss broadcast. onCreateView builds the WebView, wires the bridge through initView and then
 * loads the page with loadPage. Removal always goes through dismiss, whether it comes from the
 * broadcast or from a direct call, and the DismissListener is told at most once. onDestroy undoes
 * the broadcast registration.
 */
package app.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gardetor.bearsports.webview.appinterface.WebAppInterface;
import com.gardetor.bearsports.webview.appinterface.WebViewInterfaceUtils;
import com.shuixin.cywz.R;

import app.core.host.WebHostCallbacks;
import app.ui.ActionBarUtils;
import app.config.EnvConfig;
import core.util.ScreenHelper;
import logging.DebugLog;

import java.util.HashMap;

public class GuideFragment extends Fragment implements WebHostCallbacks {
    /**
     * Argument keys that onCreate reads back; newInstance is the intended way to fill them.
     */
    public static final String ARG_URL = "param1";
    public static final String ARG_TYPE = "param2";
    /**
     * Any sender of this action through LocalBroadcastManager makes every live instance dismiss
     * itself.
     */
    public static final String ACTION_DISMISS = "action.fragment.dimiss";

    public DismissListener dismissListener;
    public WebView webView;
    public WebAppInterface appInterface;
    /**
     * Set after the listener has run, so repeated dismiss calls notify only once.
     */
    public boolean dismissed;
    public String url;
    public Handler handler;
    public int type;
    public BroadcastReceiver receiver;
    public IntentFilter filter;
    /**
     * Reused by every loadPage call; it is cleared first so that headers from an earlier load do
     * not carry over.
     */
    public HashMap<String, String> headers = new HashMap<String, String>();

    public static GuideFragment newInstance(String url, int type) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bridge needs the WebView, so this must run after webView is found in onCreateView and
     * before loadPage, which reads appInterface when type is 1. Pages reach the bridge as the
     * JavaScript object Platform.
     */
    private void initView() {
        appInterface = new WebAppInterface(getActivity());
        appInterface.setWebView(webView);
        appInterface.setContainer(this);
        webView.addJavascriptInterface(appInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), webView);
    }

   /**
    * Only stores the address; nothing loads until loadPage runs, and loadPage needs the view to
    * exist already.
    */
   public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Uses commitAllowingStateLoss so that removal still works after the host has saved its state,
     * for example when the broadcast arrives in the background. The fragment is removed only while
     * it is attached, but the listener still runs once even if it was not.
     */
    public void dismiss() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && isAdded()) {
            fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(this).commitAllowingStateLoss();
        }
        if (!dismissed && dismissListener != null) {
            dismissListener.onDismiss();
            dismissed = true;
        }
    }

    public void loadPage() {
        this.headers.clear();
        // Type 1 pages also get a phead header taken from the bridge.
        if (this.type == 1) {
            this.headers.put("phead", appInterface.getPheadJsonString());
        }
        // The Referer value depends on whether EnvConfig reports the test environment.
        this.headers.put("Referer", EnvConfig.isTestEnv() ? "http://test.service.example/" : "https://service.example/");

        if (this.headers.isEmpty()) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, this.headers);
        }
        DebugLog.log(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            type = getArguments().getInt(ARG_TYPE);
        }
        filter = new IntentFilter();
        filter.addAction(ACTION_DISMISS);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismiss();
            }
        };
        // Registered here and removed in onDestroy. Both calls reach the same application-wide
        // LocalBroadcastManager, even though one passes getContext and the other getActivity.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_guide, container, false);
        webView = view.findViewById(R.id.guide_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // handleUrlIntent gets the first chance at the new address, with the page's
                // starting address passed alongside; if it takes the address, the WebView does not
                // navigate.
                if (WebViewInterfaceUtils.handleUrlIntent(getActivity(), url, GuideFragment.this.url)) {
                    return true;
                }
                // Any other address loads in this same WebView, and returning true stops the
                // WebView's own default handling.
                view.loadUrl(url);
                return true;
            }
        });
        initView();
        // With no URL in the arguments, the WebView stays blank until setUrl and loadPage are
        // called.
        if (url != null) {
            loadPage();
        }
        ScreenHelper.getInstance(getActivity()).init();
        ActionBarUtils.attach(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionBarUtils.clear(getActivity());
        if (getActivity() != null && receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
