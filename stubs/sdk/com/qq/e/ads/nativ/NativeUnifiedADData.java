package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for GDT (广点通) SDK: NativeUnifiedADData, a self-rendered ad. App status codes: 0 not
 * downloaded, 1 installed, 2 update, 4 downloading, 8 downloaded, 16 download failed.
 */
public interface NativeUnifiedADData {
    /** Extra data of the last click ("clickUrl"). */
    Map<String, String> ext = new HashMap<>();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    /** 1 image and text, 2 video. */
    int getAdPatternType();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    int getVideoDuration();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                      List<View> clickViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void destroy();
}
