package com.lechuan.midunovel.view;

/** Stand-in for Tuia (推啊) SDK: FoxListener, the events of an ad. */
public interface FoxListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();

    void onAdActivityClose(String productId);
}
