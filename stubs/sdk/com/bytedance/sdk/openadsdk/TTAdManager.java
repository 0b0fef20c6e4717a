package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for Pangle (穿山甲) SDK: TTAdManager, which makes the ad loaders. */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
