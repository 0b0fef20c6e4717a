/*
 * setProgress clamps its value to 0..MAX and asks for a redraw; onDraw then paints that share of
 * the width under the text.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button whose background fills from the left as its progress grows from 0 to MAX (a wait
 * counted in seconds).
 */
public class ProgressButton extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final int MAX = 10;
    private int progress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFB400"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The float cast avoids integer division: width 300 and progress 4 give 300*4/10 = 120 px,
        // not 0. Painting before super.onDraw keeps the text on top.
        canvas.drawRect(0, 0, getWidth() * (float) progress / MAX, getHeight(), paint);
        super.onDraw(canvas);
    }
}
