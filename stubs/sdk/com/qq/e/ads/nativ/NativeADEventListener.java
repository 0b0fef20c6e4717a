package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for GDT (广点通) SDK: NativeADEventListener, the events of a bound self-rendered ad. */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
