package com.lechuan.midunovel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * Stand-in for Tuia (推啊) SDK: FoxStreamerView, a banner ad view. loadAd answers on the main
 * looper: a slot id of 0 or less gets onFailedToReceiveAd; any other fills the view with a plain
 * view of the slot at the FoxSize, then onReceiveAd, onAdExposure once attached to a window, and
 * onAdClick on a click.
 */
public class FoxStreamerView extends FrameLayout {
    private final FoxSize size;
    private final Handler main = new Handler(Looper.getMainLooper());
    private FoxListener listener;

    public FoxStreamerView(Context context, FoxSize size) {
        super(context);
        this.size = size;
    }

    public void setAdListener(FoxListener listener) {
        this.listener = listener;
    }

    public void loadAd(int slotId, String userId) {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (slotId <= 0) {
                listener.onFailedToReceiveAd();
                return;
            }
            View ad = StandIn.plainView(getContext(), String.valueOf(slotId));
            removeAllViews();
            addView(ad, new LayoutParams(size.width, size.height));
            ad.setOnClickListener(v -> listener.onAdClick());
            listener.onReceiveAd();
            StandIn.whenShown(ad, main, listener::onAdExposure);
        });
    }
}
