package com.gardetor.bearsports.webview.appinterface;

import android.content.Context;
import android.webkit.WebView;

import com.valrevik.base.widget.SwipeRefreshWebView;

import app.core.host.WebHostCallbacks;
import app.webview.WebEventListener;

/**
 * The "Platform" bridge of a page in an android.webkit.WebView.
 */
public class WebAppInterface extends BaseWebAppInterface {

    private WebView webView;
    private SwipeRefreshWebView pullToRefreshWebView;

    public WebAppInterface(Context context) {
        super(context);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setPullToRefreshWebView(SwipeRefreshWebView pullToRefreshWebView) {
        this.pullToRefreshWebView = pullToRefreshWebView;
    }

    @Override
    public void destory() {
        super.destory();
        webView = null;
        pullToRefreshWebView = null;
    }

    @Override
    protected void runJs(final String js) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        });
    }

    /**
     * Page info goes to the activity when it listens for web events (it hands them to its current
     * tab), else to the host.
     */
    @Override
    protected void onPageLoaded(WebHostCallbacks host, int type, String title, String url, String shareTitle,
                                String shareDesc, String shareImage) {
        if (context instanceof WebEventListener) {
            ((WebEventListener) context).onWebEvent(type, title, url, shareTitle, shareDesc, shareImage, webView);
        } else {
            host.onPageLoaded(type, title, url, shareTitle, shareDesc, shareImage, webView);
        }
    }

    @Override
    protected void finishPullToRefresh() {
        if (pullToRefreshWebView != null) {
            pullToRefreshWebView.finishRefresh();
        }
    }
}
