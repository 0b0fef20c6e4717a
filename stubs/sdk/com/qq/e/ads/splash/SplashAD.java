package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.StandIn;

/**
 * Stand-in for GDT (广点通) SDK: SplashAD, an opening-screen ad. fetchAndShowIn answers on the
 * main looper: a refused position id (AdError.forPosId) gives onNoAD; otherwise a plain view of
 * the position fills the container, then onADPresent, onADExposure once shown and onADTick each
 * second of SHOW_MS down to 0, then onADDismissed. A click on the ad gives onADClicked and ends
 * the countdown with onADDismissed; so does a click on the skip view.
 */
public class SplashAD {
    static final long SHOW_MS = 5000;

    private final Activity activity;
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long left = SHOW_MS;
    private boolean over;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
                    int fetchDelay) {
        // fetchDelay is ignored in this stub, unlike GDT, where it caps how long the ad fetch may
        // take before onNoAD.
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        main.post(() -> {
            AdError error = AdError.forPosId(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            View ad = StandIn.plainView(activity, posId);
            ad.setOnClickListener(v -> {
                listener.onADClicked();
                dismiss();
            });
            if (skipContainer != null) {
                skipContainer.setOnClickListener(v -> dismiss());
            }
            container.removeAllViews();
            container.addView(ad, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            StandIn.whenShown(ad, main, () -> {
                listener.onADExposure();
                tick();
            });
        });
    }

    private void tick() {
        if (over) {
            return;
        }
        listener.onADTick(left);
        if (left <= 0) {
            dismiss();
            return;
        }
        left -= 1000;
        main.postDelayed(this::tick, 1000);
    }

    private void dismiss() {
        if (!over) {
            over = true;
            listener.onADDismissed();
        }
    }
}
