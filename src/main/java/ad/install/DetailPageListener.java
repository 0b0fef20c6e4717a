/*
 * Receives two callbacks from the H5 browser listener interface and is shared through a holder
 * singleton. When ad metadata arrives, it hands the metadata to the AdDownloader singleton on the
 * main thread and logs the title. The callback that takes a plain message only logs it.
 */
package ad.install;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ep.shanhuad.adpublic.H5BrowserListener;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import ad.download.AdDownloader;
import app.sdk.common.util.AdLogger;

public class DetailPageListener implements H5BrowserListener {
    /**
     * 静态内部类，单例
     */
    public static final class Holder {
        public final static DetailPageListener INSTANCE = new DetailPageListener();

        public static DetailPageListener getInstance() {
            return Holder.INSTANCE;
        }
    }

    public DetailPageListener() {

    }

    /**
     * 获取监听器实例
     */
    public static DetailPageListener getInstance() {
        return DetailPageListener.Holder.getInstance();
    }

    @Override
    public void a(final AdMetaInfo info) {
        // Posting to the main looper makes the downloader update run on the main thread from any
        // calling thread. The log line below therefore usually runs before the update.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdDownloader.getInstance().onAdMetaInfoUpdated(info);
            }
        });
        AdLogger.debug("test_native_ad","openAppDetailPage",info.title);
    }

    @Override
    public void a(String msg) {
        // A message carries no metadata, so nothing is forwarded to the downloader.
        AdLogger.debug("test_native_ad","openAppDetailPage",msg);
    }
}
