package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for GDT (广点通) SDK: NativeUnifiedADDataAdapter, the SDK's self-rendered ad, made
 * from a position id ('5' at its end makes a video ad, see standin.StandIn). Bound
 * views report onADExposed when the container is attached to a window and onADClicked on a
 * click; a click on an app ad downloads it: status 4 at 0 % and 50 %, then 8 at 100 %, each with
 * onADStatusChanged. A bound video reports init, loading, ready, loaded and start once shown and
 * completes after VIDEO_MS.
 */
public class NativeUnifiedADDataAdapter implements NativeUnifiedADData {
    static final int VIDEO_MS = 15000;

    private final String posId;
    private final boolean appAd;
    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeADEventListener listener;
    private int appStatus;
    private int progress;

    public NativeUnifiedADDataAdapter(String posId, boolean appAd) {
        this.posId = posId;
        this.appAd = appAd;
    }

    /** The SDK's data behind this adapter. */
    public NativeUnifiedADData getAdData() {
        return this;
    }

    @Override
    public String getTitle() {
        return "广告 " + posId;
    }

    @Override
    public String getDesc() {
        return getTitle() + (isAppAd() ? " 应用" : " 详情");
    }

    @Override
    public String getIconUrl() {
        return StandIn.imageUrl(posId, 108, 108);
    }

    @Override
    public String getImgUrl() {
        return StandIn.imageUrl(posId, 1280, 720);
    }

    @Override
    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    @Override
    public int getAdPatternType() {
        return StandIn.isVideo(posId) ? 2 : 1;
    }

    @Override
    public boolean isAppAd() {
        return appAd;
    }

    @Override
    public int getAppStatus() {
        return appStatus;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getVideoDuration() {
        return getAdPatternType() == 2 ? VIDEO_MS : 0;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        // context and logoParams are ignored here, so no ad logo is added, unlike GDT, where
        // logoParams places the ad logo in the container.
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> clicked());
            }
        }
        StandIn.whenShown(container, main, () -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        if (mediaView == null || getAdPatternType() != 2) {
            return;
        }
        // option is ignored, so the video always starts once shown, unlike GDT, which follows the
        // VideoOption's autoplay policy.
        View video = StandIn.plainView(mediaView.getContext(), posId);
        mediaView.addView(video, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        video.setOnClickListener(v -> {
            mediaListener.onVideoClicked();
            clicked();
        });
        mediaListener.onVideoInit();
        mediaListener.onVideoLoading();
        StandIn.whenShown(video, main, () -> {
            mediaListener.onVideoReady();
            mediaListener.onVideoLoaded(VIDEO_MS);
            mediaListener.onVideoStart();
            main.postDelayed(mediaListener::onVideoCompleted, VIDEO_MS);
        });
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void resume() {
        // the stand-in's video does not pause
    }

    @Override
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void clicked() {
        ext.put("clickUrl", StandIn.clickUrl(posId));
        if (listener != null) {
            listener.onADClicked();
        }
        if (isAppAd() && (appStatus == 0 || appStatus == 16)) {
            status(4, 0);
            status(4, 50);
            status(8, 100);
        }
    }

    private void status(int status, int percent) {
        main.post(() -> {
            appStatus = status;
            progress = percent;
            if (listener != null) {
                listener.onADStatusChanged();
            }
        });
    }
}
