package com.valrevik.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.tencent.smtt.sdk.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lib.widget.refresh.listener.OnWebScrollListener;

/**
 * An X5 WebView inside a pull-to-refresh layout that reports its scroll position.
 */
public class SwipeRefreshX5WebView extends SwipeRefreshLayout {

    private final WebView mWebView;
    private OnWebScrollListener scrollListener;

    public SwipeRefreshX5WebView(Context context) {
        this(context, null);
    }

    public SwipeRefreshX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.getView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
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
