/*
 * setData fills two lists. onDraw lays item i at x = i*itemWidth + itemWidth/2 and scales each
 * value against the largest, and the view's own scrollX shifts everything sideways. A
 * GestureDetector turns drags into scrollTo calls kept inside clamp's bounds and taps into an
 * index. A scrollToIndex made before layout is saved and replayed in onSizeChanged.
 */
package com.valrevik.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of one value per labelled item that scrolls sideways: each item takes itemWidth,
 * points are joined by straight lines or arcs, the selected item's point and value are drawn
 * larger, and a tap selects the item under it and tells the listener.
 */
public class ScrollChartView extends View {
    public enum LineType { LINE, ARC }

    public interface OnViewItemClickListener {
        void onItemClicked(int index);
    }

    public final int itemWidth;
    private final List<String> labels = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private LineType lineType = LineType.LINE;
    /**
     * -1 means nothing selected; an index with no item also selects nothing, since onDraw only
     * compares it with the indices it draws.
     */
    private int selectIndex = -1;
    private int pendingScrollIndex = -1;
    private OnViewItemClickListener listener;

    public ScrollChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemWidth = (int) (50 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#FF8A00"));
        pointPaint.setColor(Color.parseColor("#FF8A00"));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the view receive the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current one, so dragging the finger left
                // gives a positive value and brings later items into view.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap's x is moved into content coordinates first: itemWidth 150, scrollX 300
                // and a tap at x 200 give (200 + 300) / 150 = 3.
                int index = (int) ((e.getX() + getScrollX()) / itemWidth);
                if (index >= 0 && index < values.size()) {
                    setSelectIndex(index);
                    if (listener != null) {
                        listener.onItemClicked(index);
                    }
                }
                return true;
            }
        });
    }

    public void setData(List<String> labels, List<Double> values) {
        this.labels.clear();
        // The entries are copied into the view's own lists; selectIndex and the scroll stay as
        // they were.
        this.labels.addAll(labels);
        this.values.clear();
        this.values.addAll(values);
        invalidate();
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        invalidate();
    }

    /** Scrolls so that the item is in the middle, as far as the chart goes. */
    public void scrollToIndex(int index) {
        if (getWidth() == 0) {
            pendingScrollIndex = index;
            return;
        }
        // Centres the item: itemWidth 150, width 1080 and index 10 give 1500 + 75 - 540 = 1035,
        // which is then clamped.
        scrollTo(clamp(index * itemWidth + itemWidth / 2 - getWidth() / 2), 0);
    }

    public void setOnViewItemClickListener(OnViewItemClickListener listener) {
        this.listener = listener;
    }

    private int clamp(int x) {
        // The upper bound is content width minus view width. When the content is narrower, that
        // bound is negative and max() pins the scroll at 0.
        return Math.max(0, Math.min(x, values.size() * itemWidth - getWidth()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingScrollIndex >= 0) {
            scrollToIndex(pendingScrollIndex);
            pendingScrollIndex = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        float textSize = textPaint.getTextSize();
        float bottom = getHeight() - 2 * textSize;
        float top = 2 * textSize;
        // Starting at 1 keeps the divisor above 0 even when every value is 0.
        double max = 1;
        for (Double value : values) {
            max = Math.max(max, value);
        }
        Path path = new Path();
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < values.size(); i++) {
            float x = i * itemWidth + itemWidth / 2f;
            // Height 600 and text size 36 give bottom 528 and top 72, so value 50 with max 100
            // sits at 528 - 0.5 * 456 = 300.
            float y = (float) (bottom - values.get(i) / max * (bottom - top));
            if (i == 0) {
                path.moveTo(x, y);
            } else if (lineType == LineType.ARC) {
                float midX = (lastX + x) / 2;
                // Both control points share the midpoint's x and keep the end points' heights, so
                // each segment leaves and reaches its points level.
                path.cubicTo(midX, lastY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            boolean selected = i == selectIndex;
            canvas.drawCircle(x, y, (selected ? 5 : 3) * getResources().getDisplayMetrics().density, pointPaint);
            if (selected) {
                canvas.drawText(String.valueOf(values.get(i).intValue()), x, y - textSize, textPaint);
            }
            // Items past the end of labels are drawn without a label.
            if (i < labels.size()) {
                canvas.drawText(labels.get(i), x, getHeight() - textSize / 2, textPaint);
            }
            lastX = x;
            lastY = y;
        }
        // The path is drawn after the loop, so the line lies over the points.
        canvas.drawPath(path, linePaint);
    }
}
