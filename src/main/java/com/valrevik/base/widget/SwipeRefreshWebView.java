package com.valrevik.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lib.widget.refresh.listener.OnWebScrollListener;

/**
 * A WebView inside a pull-to-refresh layout that reports its scroll position.
 */
public class SwipeRefreshWebView extends SwipeRefreshLayout {

    private final WebView mWebView;
    private OnWebScrollListener scrollListener;

    public SwipeRefreshWebView(Context context) {
        this(context, null);
    }

    public SwipeRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollListener != null) {
                    scrollListener.onScroll(scrollY);
                }
            }
        });
    }

    public WebView getmWebView() {
        return mWebView;
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setOnScrollListener(OnWebScrollListener listener) {
        this.scrollListener = listener;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
