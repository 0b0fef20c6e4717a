/*
 * The image and text are made in the constructor. startLoading puts an endless rotation on the
 * image and stopLoading takes it off, while the setters change text, colour and picture without
 * touching the animation.
 */
package com.valrevik.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A turning image with a line of text under it, shown while something loads.
 */
public class LoadingView extends LinearLayout {

    private final ImageView loadingImg;
    private final TextView loadText;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingImg = new ImageView(context);
        loadingImg.setImageResource(android.R.drawable.ic_popup_sync);
        addView(loadingImg);
        loadText = new TextView(context);
        loadText.setGravity(Gravity.CENTER);
        addView(loadText);
    }

    public void startLoading() {
        // Pivots of 0.5 relative to the image turn it around its own centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        // A linear pace keeps the one-second turns joining without slowing at each repeat.
        rotate.setInterpolator(new LinearInterpolator());
        // Calling startLoading again replaces the running rotation with a new one.
        loadingImg.startAnimation(rotate);
    }

    public void stopLoading() {
        loadingImg.clearAnimation();
    }

    public void setLoadText(String text) {
        loadText.setText(text);
    }

    public void setLoadTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        loadText.setTextColor(Color.parseColor(color));
    }

    public void setLoadingImgResouce(int resId) {
        loadingImg.setImageResource(resId);
    }
}
