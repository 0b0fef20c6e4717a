package com.lechuan.midunovel.view.holder;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lechuan.midunovel.view.FoxListener;

import standin.StandIn;

/**
 * Stand-in for Tuia (推啊) SDK: FoxNativeSplashHolder, the opening-screen ad loader. loadSplashAd
 * answers on the main looper: a slot id of 0 or less gets onError; any other gets onReceiveAd
 * and splashAdSuccess with a plain full-screen view of the slot carrying a "跳过" text.
 * onAdExposure follows once it is attached to a window and onTimeOut SHOW_MS later; a click
 * gives onAdClick, the "跳过" text onCloseClick.
 */
public class FoxNativeSplashHolder {
    static final long SHOW_MS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadSplashAd(int slotId, String userId, LoadSplashAdListener listener) {
        main.post(() -> {
            if (slotId <= 0) {
                listener.onError("广告位不存在: " + slotId);
                return;
            }
            FrameLayout view = new FrameLayout(StandIn.appContext());
            view.addView(StandIn.plainView(view.getContext(), String.valueOf(slotId)), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = new TextView(view.getContext());
            skip.setText("跳过");
            view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            Runnable timeOut = listener::onTimeOut;
            view.setOnClickListener(v -> listener.onAdClick());
            skip.setOnClickListener(v -> {
                main.removeCallbacks(timeOut);
                listener.onCloseClick();
            });
            listener.onReceiveAd();
            listener.splashAdSuccess(new FoxSplashAd(view));
            StandIn.whenShown(view, main, () -> {
                listener.onAdExposure();
                main.postDelayed(timeOut, SHOW_MS);
            });
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    public interface LoadSplashAdListener extends FoxListener {
        void splashAdSuccess(FoxSplashAd ad);

        void onTimeOut();

        void onError(String error);
    }
}
