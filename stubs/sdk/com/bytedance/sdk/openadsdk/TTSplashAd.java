package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for Pangle (穿山甲) SDK: TTSplashAd, an opening-screen ad. */
public interface TTSplashAd {
    View getSplashView();

    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
