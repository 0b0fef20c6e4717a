/*
 * Gives out loaders from the Pangle SDK's shared ad manager. Each createAdNative call makes a new
 * TTAdNative bound to the given context.
 */
package ads.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the Pangle ad manager that the ad slots, reward videos and the splash make their loaders
 * with.
 */
public class TTAdManagerHolder {

    private static final TTAdManagerHolder INSTANCE = new TTAdManagerHolder();

    public static TTAdManagerHolder get() {
        return INSTANCE;
    }

    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.getAdManager().createAdNative(context);
    }
}
