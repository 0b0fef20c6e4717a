package com.to.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.to.adsdk.adlistener.SplashAdListener;
import com.to.adsdk.adwrap.SplashAdWrap;

import standin.StandIn;

/**
 * Stand-in for the to-adsdk library: AdManager, its ad loader. loadSplashAd answers on the main
 * looper. A refused code id (empty, or starting with "fail", see standin.StandIn) gets no ad and,
 * since the listener has no failure callback, no call: the caller's own timeout goes on. Any
 * other fills the container with a plain view of the code id at the requested size, then
 * onSplashAdLoaded, onSplashAdShow once attached to a window; a click gives onSplashAdClicked and
 * then onSplashAdDismissed as the ad leaves. The countdown view stays the caller's.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadSplashAd(Activity activity, AdInfo info, View countDownView, ViewGroup container,
                             SplashAdListener listener) {
        main.post(() -> {
            if (StandIn.check(info.adCodeId) != StandIn.OK) {
                return;
            }
            View ad = StandIn.plainView(activity, info.adCodeId);
            ad.setOnClickListener(v -> {
                listener.onSplashAdClicked();
                listener.onSplashAdDismissed();
            });
            container.removeAllViews();
            container.addView(ad, new ViewGroup.LayoutParams(
                    info.viewWidth > 0 ? info.viewWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    info.viewHeight > 0 ? info.viewHeight : ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdLoaded(new SplashAdWrap(info.adCodeId, ad));
            StandIn.whenShown(ad, main, () -> listener.onSplashAdShow(info.adCodeId));
        });
    }
}
