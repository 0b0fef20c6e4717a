package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for Pangle (穿山甲) SDK: TTNativeExpressAd, an ad the SDK renders itself. */
public interface TTNativeExpressAd {
    void render();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
