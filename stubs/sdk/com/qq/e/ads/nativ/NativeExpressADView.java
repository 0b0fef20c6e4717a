package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

import standin.StandIn;

/**
 * Stand-in for GDT (广点通) SDK: NativeExpressADView, an ad the SDK renders itself. render() fills
 * it with a plain view of the position id and answers onRenderSuccess; onADExposure follows once
 * it is attached to a window, onADClicked on a click. With auto height it is 1/1.78 of its width.
 */
public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.posId = posId;
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(
                size.width > 0 ? StandIn.dp(context, size.width) : ViewGroup.LayoutParams.MATCH_PARENT,
                size.height > 0 ? StandIn.dp(context, size.height) : ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public AdData getBoundData() {
        return () -> StandIn.isVideo(posId) ? 2 : 1;
    }

    public void render() {
        main.post(() -> {
            removeAllViews();
            addView(StandIn.plainView(getContext(), posId), new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onRenderSuccess(this);
            StandIn.whenShown(this, main, () -> listener.onADExposure(this));
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size.height <= 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(widthMeasureSpec) / 1.78f), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
