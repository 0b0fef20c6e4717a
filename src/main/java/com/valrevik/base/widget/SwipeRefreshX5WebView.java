/*
 * As with the plain WebView, one instance is made and passed twice, but the scroll listener goes
 * on the view that the X5 WebView's getView() returns.
 */
package com.valrevik.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * An X5 WebView inside a pull-to-refresh layout that reports its scroll position.
 */
public class SwipeRefreshX5WebView extends SwipeRefreshWebLayout<WebView> {

    public SwipeRefreshX5WebView(Context context, AttributeSet attrs) {
        this(context, attrs, new WebView(context));
    }

    private SwipeRefreshX5WebView(Context context, AttributeSet attrs, WebView webView) {
        super(context, attrs, webView, webView.getView());
    }
}
