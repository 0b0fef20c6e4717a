package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle (穿山甲) SDK: TTAdSdk, the entry that hands out the ad manager. */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = TTAdNativeImpl::new;

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
