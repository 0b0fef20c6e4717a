/*
 * start() runs a one-second animator from 0 to 1 forever, and each frame stores the fraction and
 * redraws. onDraw turns the fraction into a circle that grows as it fades, and draws nothing once
 * stop() has dropped the animator.
 */
package com.to.tosdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ripple that spreads from the centre and fades, over and over, while started.
 */
public class RipperView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // Stops any running animator first, so two starts never leave two animators updating
        // fraction.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting fraction and redrawing clears the last ring from the screen.
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        // Alpha falls as the ring grows: fraction 0 gives alpha 160 and radius 0, and fraction 0.5
        // gives alpha 80 and a radius of a quarter of the shorter side.
        paint.setAlpha((int) (160 * (1f - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * fraction, paint);
    }
}
