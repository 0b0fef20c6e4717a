package com.to.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the to-base library: CircleCountDownProgressbar, a ring that runs for TOTAL_MS
 * once started, drawing the time left, and reports each TICK_MS step to its listener:
 * onProgress(total, current), where current is the time left for progress type 1 (down to 0)
 * and the time passed for any other type (up to total).
 */
public class CircleCountDownProgressbar extends View {
    static final int TOTAL_MS = 5000;
    static final int TICK_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progressType = 1;
    private OnProgressListener listener;
    private int passed;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            passed = Math.min(TOTAL_MS, passed + TICK_MS);
            invalidate();
            report();
            if (passed < TOTAL_MS) {
                postDelayed(this, TICK_MS);
            }
        }
    };

    public CircleCountDownProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void setProgressListener(int progressType, OnProgressListener listener) {
        this.progressType = progressType;
        this.listener = listener;
    }

    public void start() {
        removeCallbacks(tick);
        passed = 0;
        report();
        postDelayed(tick, TICK_MS);
    }

    private void report() {
        if (listener != null) {
            listener.onProgress(TOTAL_MS, progressType == 1 ? TOTAL_MS - passed : passed);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ring, -90, 360f * (TOTAL_MS - passed) / TOTAL_MS, false, paint);
    }

    public interface OnProgressListener {
        void onProgress(int total, int current);
    }
}
