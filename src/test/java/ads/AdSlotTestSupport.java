/*
 * Test helpers shared by the ad tests: one builds a single server ad-list entry, and the other
 * returns the native ads of a coin-task position.
 */
package ads;

import static net.ServerTestSupport.idleUntil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.gardetor.bearsports.ad.chuanshanjia.bean.AdInfoBean;
import com.tencent.ep.shanhuad.adpublic.ADError;

import java.util.ArrayList;
import java.util.List;

import ad.loader.AdLoader;
import app.ad.nativead.NativeAd;
import f.b0.b.ads.task.CoinTaskManager;

/** Entries of a server's ad list, and the native ads of a coin-task position. */
final class AdSlotTestSupport {
    /**
     * Every entry gets space id 110; the other four values come from the caller.
     */
    static AdInfoBean entry(String comeId, String codeId, String showType, String renderType) {
        AdInfoBean bean = new AdInfoBean();
        bean.setComeId(comeId);
        bean.setCodeId(codeId);
        bean.setShowType(showType);
        bean.setRenderType(renderType);
        bean.setSpaceId(110);
        return bean;
    }

    /** The coin tasks fetched from the server, then the native ads that shanhu gives for the position. */
    static List<NativeAd> nativeAds(Context context, String position) throws InterruptedException {
        // The coin tasks are fetched first, because without a task list the loader answers with an
        // error.
        CoinTaskManager.getInstance().refresh();
        idleUntil(() -> CoinTaskManager.getInstance().tasks != null);
        List<NativeAd> ads = new ArrayList<>();
        // Errors are ignored, so a failed load leaves the list empty and the wait below does not
        // end.
        AdLoader.loadAds(context, 2, position, 2, 1, new AdLoader.AdLoadListener<NativeAd>() {
            @Override
            public void onError(ADError adError) {
            }

            @Override
            public void onAdsLoaded(@NonNull List<NativeAd> loaded) {
                ads.addAll(loaded);
            }
        }, null);
        // Returns only after at least one ad has arrived; the list is filled from the listener.
        idleUntil(() -> !ads.isEmpty());
        return ads;
    }
}
