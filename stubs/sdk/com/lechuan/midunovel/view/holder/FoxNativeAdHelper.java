package com.lechuan.midunovel.view.holder;

/** Stand-in for Tuia (推啊) SDK: FoxNativeAdHelper, which hands out the ad holders. */
public final class FoxNativeAdHelper {
    private FoxNativeAdHelper() {
    }

    public static FoxNativeSplashHolder getNativeSplashHolder() {
        return new FoxNativeSplashHolder();
    }

    public static FoxNativeInfoHolder getNativeInfoHolder() {
        return new FoxNativeInfoHolder();
    }
}
