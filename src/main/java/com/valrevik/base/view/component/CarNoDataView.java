/*
 * The constructor builds the whole view in code, text above button, both centred; only the button
 * reacts to clicks, through the listener the caller hands in.
 */
package com.valrevik.base.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The error state of a page: a line of text and a retry button.
 */
public class CarNoDataView extends LinearLayout {

    private final Button refreshBt;

    public CarNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("网络不给力，请稍后再试");
        addView(text);
        refreshBt = new Button(context);
        refreshBt.setText("刷新");
        addView(refreshBt);
    }

    /**
     * A later call replaces the earlier listener.
     */
    public void setRefrshBtClickListner(OnClickListener listener) {
        refreshBt.setOnClickListener(listener);
    }
}
