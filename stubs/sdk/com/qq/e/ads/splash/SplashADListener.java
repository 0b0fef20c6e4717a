package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Stand-in for GDT (广点通) SDK: SplashADListener, the events of an opening-screen ad. */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
