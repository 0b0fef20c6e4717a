/*
 * A subclass passes in a web view and the view whose scroll changes track the page. The web view
 * fills the layout, and each scroll change of the other view reaches the listener as a vertical
 * offset.
 */
package com.valrevik.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lib.widget.refresh.listener.OnWebScrollListener;

/**
 * A web view inside a pull-to-refresh layout that reports the scroll position of the view that
 * scrolls its page.
 */
public abstract class SwipeRefreshWebLayout<W extends View> extends SwipeRefreshLayout {

    private final W mWebView;
    private OnWebScrollListener scrollListener;

    /**
     * Package-private, so only subclasses in this package construct it; webView and scrolled may
     * be the same object.
     */
    SwipeRefreshWebLayout(Context context, AttributeSet attrs, W webView, View scrolled) {
        super(context, attrs);
        mWebView = webView;
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrolled.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollListener != null) {
                    // Changes that arrive before a listener is set are dropped.
                    scrollListener.onScroll(scrollY);
                }
            }
        });
    }

    public W getmWebView() {
        return mWebView;
    }

    public void setRefreshEnable(boolean enable) {
        // SwipeRefreshLayout does not start a refresh from a pull while it is disabled.
        setEnabled(enable);
    }

    public void setOnScrollListener(OnWebScrollListener listener) {
        this.scrollListener = listener;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
