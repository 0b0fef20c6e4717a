package ads.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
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

    public TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public TTAdNative createAdNative(Context context) {
        return getAdManager().createAdNative(context);
    }
}
