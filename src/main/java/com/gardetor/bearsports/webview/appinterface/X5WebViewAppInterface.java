/*
 * Binds the shared bridge to an X5 web view, in the same shape as the platform version. Script,
 * page info and reward videos use the web view given to setWebView, and runJs drops script while
 * none is set. setWebView must come before the page calls anything, and destory clears the
 * reference after the shared teardown.
 */
package com.gardetor.bearsports.webview.appinterface;

import android.app.Activity;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import ads.banner.RewardDialogUtil;
import app.core.host.WebHostCallbacks;
import app.webview.WebEventListener;

/**
 * The "Platform" bridge of a page in an X5 WebView.
 */
public class X5WebViewAppInterface extends BaseWebAppInterface {

    /**
     * Null before setWebView and after destory.
     */
    private WebView x5WebView;

    public X5WebViewAppInterface(Context context) {
        super(context);
    }

    public void setWebView(WebView webView) {
        this.x5WebView = webView;
    }

    @Override
    public void destory() {
        super.destory();
        x5WebView = null;
    }

    @Override
    protected void runJs(final String js) {
        // Always posted, so answers may be sent from any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (x5WebView != null) {
                    x5WebView.loadUrl(js);
                }
            }
        });
    }

    @Override
    protected void onPageLoaded(WebHostCallbacks host, int type, String shareUrl, String shareDesc,
                                String shareTitle, String shareContent, String shareImage) {
        // A listening activity takes precedence over the host and receives this web view along
        // with the page info.
        if (context instanceof WebEventListener) {
            ((WebEventListener) context).onWebEvent(type, shareUrl, shareDesc, shareTitle, shareContent, shareImage, x5WebView);
        } else {
            host.onPageLoaded(type, shareUrl, shareDesc, shareTitle, shareContent, shareImage, x5WebView);
        }
    }

    @Override
    protected void playRewardAd(Activity activity, String json) {
        RewardDialogUtil.playRewardAd(activity, json, x5WebView);
    }

    @Override
    protected void openAdDialog(WebHostCallbacks host, String json) {
        RewardDialogUtil.openAdFromJson(host, null, json);
    }
}
