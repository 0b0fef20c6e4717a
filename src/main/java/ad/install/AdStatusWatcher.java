package ad.install;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import app.ad.nativead.NativeAd;
import app.sdk.common.util.AdLogger;

/**
 * 广点通广告的状态回调
 */
public class AdStatusWatcher {
    public NativeAd ad;
    public int maxProgress;
    public int lastStatus;
    /**
     * Static, so one lock is shared by every watcher.
     */
    public static Object lock = new Object();

    /**
     * Starts from the SDK's current status, so dispatching that same status does not fire.
     */
    public AdStatusWatcher(NativeAd ad){
        this.ad = ad;
        if (ad.getMetaInfo().mNativeUnifiedADData != null){
            lastStatus = ad.getMetaInfo().mNativeUnifiedADData.getAppStatus();
        }
    }

    /**
     * Fires once per status change, only when the SDK reports newState, and returns true only
     * then. While the last status is 4, it fires 4 again whenever progress exceeds the highest seen,
     * returning false.
     */
    public boolean dispatchStatus(int newState){
        NativeUnifiedADData nativeUnifiedADData = ad.getMetaInfo().mNativeUnifiedADData;
        if (nativeUnifiedADData == null) {
            return false;
        }
        synchronized (lock) {
            // 状态改变时回调一次
            if (lastStatus != newState && nativeUnifiedADData.getAppStatus() == newState) {
                AdLogger.debug("test_native_ad", "广点通广告执行事件", nativeUnifiedADData.getTitle());
                ad.getListener().onEventStatusChanged(newState);
                lastStatus = newState;
                return true;
            } else if (lastStatus == 4) {
                // 下载中，进度增加时回调
                if (nativeUnifiedADData.getProgress() > maxProgress){
                    maxProgress = nativeUnifiedADData.getProgress();
                    ad.getListener().onEventStatusChanged(lastStatus);
                }
            }
            return false;
        }
    }
}
