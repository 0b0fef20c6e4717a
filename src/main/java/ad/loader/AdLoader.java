/*
 * Entry point for loading ads. loadAds creates the shared sdkManager on first use and clamps the
 * requested count to at least 1. It then starts a new thread that checks the scene's task and the
 * ad config, builds one AdID from the request data and hands the load to a loader chosen by ad
 * type. Errors found before that hand-off are posted through mainHandler, so the listener hears
 * them on the main thread. getHostName picks between two hosts using the flag that setSever
 * writes.
 */
package ad.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tmsdk.module.coin.AdConfig;
import com.tmsdk.module.coin.AdRequestData;

import app.sdk.coin.core.AdConfigValidator;
import app.sdk.coin.core.AdRequestFactory;
import app.sdk.coin.core.AdSdkManager;
import app.sdk.common.util.AdLogger;
import f.b0.b.ads.task.CoinTaskManager;
import ad.loader.filter.AdFilter;
import ad.loader.source.AdLoadable;
import ad.loader.source.NativeAdLoader;
import ad.loader.source.RewardVideoLoader;
import ad.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    /**
     * Written by setSever while holding the class lock, but getHostName reads it without the lock;
     * it is false by default, so getHostName starts with the second host.
     */
    public static boolean useTestServer;
    /**
     * Bound to the main looper, so anything posted from the loading thread runs on the main
     * thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first loadAds call, inside the synchronized method, and kept for later calls.
     */
    public static AdSdkManager sdkManager;

    // Fails when called on the main thread
    public static void init() {
        checkWorkThread();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getHostName() {
        if (useTestServer) {
            return "mazutest.3g.qq.com";
        } else {
            return "mazu.3g.qq.com";
        }
    }

    public static void checkWorkThread() {
        // myLooper returns null on a thread with no looper, so a plain worker thread passes this
        // check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
        }
    }

    public static AdLoadable createLoader(int adType) {
        return createAdLoader(adType);
    }

    public static AdLoadable createAdLoader(int adType) {
        // Only 1 selects the reward-video loader. 2, 5, 6, 7 and any other value, such as 0, 3 or
        // -1, fall through to the native loader.
        switch (adType) {
            case 1:
                return new RewardVideoLoader();
            case 2:
            case 5:
            case 6:
            case 7:
            default:
                return new NativeAdLoader();
        }
    }

    public static synchronized void setSever(boolean testSever) {
        useTestServer = testSever;
    }

    public interface AdLoadListener<Ad extends AdItem> {
        void onError(ADError adError);

        void onAdsLoaded(@NonNull List<Ad> ads);
    }


    /**
     * The lock covers only the lazy creation of sdkManager. Loading runs on a new thread per
     * call, so calls can overlap.
     */
    public static synchronized void loadAds(final Context context, final int adType, final String placementId, int sceneId, final int loadCount, final AdLoadListener listener, AdFilter filter) {
        if (sdkManager == null) {
            sdkManager = new AdSdkManager();
        }
        // A count of 0 or -5 becomes 1, and a count of 3 stays 3.
        final int count = Math.max(1, loadCount);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle extraParams = new Bundle();
                // The task check runs before any config is built. If the task is unavailable,
                // error -3 is posted and the thread ends.
                if (!CoinTaskManager.getInstance().isTaskAvailable(sceneId)) {
                    AdLogger.log("ToSdkAd", "任务异常，广告加载失败");
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ADError(-3, "任务异常"));
                        }
                    });
                    return;
                }
                AdConfig adConfig = new AdConfig(sceneId, extraParams);
                adConfig.a(placementId);
                // Runs on the new thread, so the main-thread check inside init passes here.
                init();
                AdConfigValidator configValidator = new AdConfigValidator(adConfig);
                // An invalid config posts error -4 and stops before any request data or loader is
                // created.
                if (!AdConfigValidator.isValid(configValidator)) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ADError(-4, "没有配置对应广告位或任务类型"));
                        }
                    });
                    return;
                }
                AdRequestData requestData = AdRequestFactory.createRequestData(configValidator);

                List<AdID> adIDS = new ArrayList<>();
                // Loaders always receive a list with exactly this one id, taken from the request
                // data's b field.
                adIDS.add(new AdID(requestData.b, 968, 300));


                // A fresh loader per call keeps the per-load fields of AdLoaderBase apart when
                // loads overlap.
                AdLoadable<AdItem> loader = createLoader(adType);
                // After this point, the loader is responsible for reporting both success and
                // failure.
                loader.load(context, adIDS, placementId, count, adType, sceneId, listener, filter);
            }
        }).start();
    }

}
