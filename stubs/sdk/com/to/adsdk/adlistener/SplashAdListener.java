package com.to.adsdk.adlistener;

import com.to.adsdk.adwrap.SplashAdWrap;

/** Stand-in for the to-adsdk library: SplashAdListener, the events of a splash ad. */
public interface SplashAdListener {
    void onSplashAdLoaded(SplashAdWrap ad);

    void onSplashAdShow(String codeId);

    void onSplashAdClicked();

    void onSplashAdDismissed();
}
