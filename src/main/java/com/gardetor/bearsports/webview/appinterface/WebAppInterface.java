/*
 * Binds the shared bridge to a platform WebView. Script answers, page info and both ad flows all
 * use the web view given to setWebView. setWebView must come before the page calls anything, since
 * runJs drops script while the field is null.
 */
package com.gardetor.bearsports.webview.appinterface;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;


import ads.banner.RewardDialogUtil;
import app.core.host.WebHostCallbacks;
import app.webview.WebEventListener;

/**
 * The "Platform" bridge of a page in an android.webkit.WebView.
 */
public class WebAppInterface extends BaseWebAppInterface {

    /**
     * Null before setWebView and after destory; runJs skips its work in both cases.
     */
    private WebView webView;

    public WebAppInterface(Context context) {
        super(context);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void destory() {
        super.destory();
        webView = null;
    }

    @Override
    protected void runJs(final String js) {
        // Always posted, so callbackResult may be called from the bridge thread, a network
        // callback or the main thread alike.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // Loading a javascript: address runs the script in the page that is already
                    // shown.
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
    protected void onPageLoaded(WebHostCallbacks host, int type, String shareUrl, String shareDesc,
                                String shareTitle, String shareContent, String shareImage) {
        // A listening activity takes precedence over the host.
        if (context instanceof WebEventListener) {
            ((WebEventListener) context).onWebEvent(type, shareUrl, shareDesc, shareTitle, shareContent, shareImage, webView);
        } else {
            host.onPageLoaded(type, shareUrl, shareDesc, shareTitle, shareContent, shareImage, webView);
        }
    }

    @Override
    protected void playRewardAd(Activity activity, String json) {
        RewardDialogUtil.playRewardAd(activity, json, webView);
    }

    @Override
    protected void openAdDialog(WebHostCallbacks host, String json) {
        RewardDialogUtil.openAdFromJson(host, webView, json);
    }
}
