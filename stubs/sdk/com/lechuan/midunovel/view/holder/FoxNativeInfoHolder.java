package com.lechuan.midunovel.view.holder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lechuan.midunovel.view.FoxListener;

import standin.StandIn;

/**
 * Stand-in for Tuia (推啊) SDK: FoxNativeInfoHolder, the feed ad loader. loadInfoAd answers on the
 * main looper: a slot id of 0 or less gets onError; any other gets onReceiveAd and infoAdSuccess
 * with a plain view of the slot, full width and 120 dp high. onAdExposure follows once it is
 * attached to a window, onAdClick on a click.
 */
public class FoxNativeInfoHolder {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadInfoAd(int slotId, String userId, LoadInfoAdListener listener) {
        main.post(() -> {
            if (slotId <= 0) {
                listener.onError("广告位不存在: " + slotId);
                return;
            }
            View view = StandIn.plainView(StandIn.appContext(), String.valueOf(slotId));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, StandIn.dp(view.getContext(), 120)));
            view.setOnClickListener(v -> listener.onAdClick());
            listener.onReceiveAd();
            listener.infoAdSuccess(new FoxInfoAd(view));
            StandIn.whenShown(view, main, listener::onAdExposure);
        });
    }

    public interface LoadInfoAdListener extends FoxListener {
        void infoAdSuccess(FoxInfoAd ad);

        void onError(String error);
    }
}
