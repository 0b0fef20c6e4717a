/*
 * The public constructor makes the WebView and passes it through a private constructor, so the
 * same instance is both the page and the source of scroll events.
 */
package com.valrevik.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView inside a pull-to-refresh layout that reports its scroll position.
 */
public class SwipeRefreshWebView extends SwipeRefreshWebLayout<WebView> {

    public SwipeRefreshWebView(Context context, AttributeSet attrs) {
        this(context, attrs, new WebView(context));
    }

    private SwipeRefreshWebView(Context context, AttributeSet attrs, WebView webView) {
        super(context, attrs, webView, webView);
    }
}
