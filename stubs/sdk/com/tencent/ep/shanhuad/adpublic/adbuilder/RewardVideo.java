package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.qqpim.discovery.AdDisplayModel;

/**
 * Stand-in for Tencent shanhu (珊瑚) ad SDK: RewardVideo. load answers on the main looper with
 * a(ADError) for a position id of 0 or less, else a(). By position id % 3 the video is shanhu's
 * own (0 app download, 1 page; its display model is kept in a field) or one filled from GDT (2, no
 * model). showAD plays it once: e() exposure, after VIDEO_MS d() completed, then c() closed.
 */
public class RewardVideo {
    static final long VIDEO_MS = 15000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RVListener listener;
    private AdDisplayModel model;
    private boolean loaded;
    private boolean shown;

    public void load(RVListener listener, Context context, AdID id) {
        this.listener = listener;
        main.post(() -> {
            if (id.positionId <= 0) {
                listener.a(new ADError(-1, "广告位id无效"));
                return;
            }
            model = ADDownLoad.ownAd(id.positionId);
            loaded = true;
            listener.a();
        });
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        main.post(listener::e);
        main.postDelayed(() -> {
            listener.d();
            listener.c();
        }, VIDEO_MS);
    }

    public interface RVListener {
        /** Loaded. */
        void a();

        void a(ADError error);

        /** Clicked. */
        void b();

        /** Closed. */
        void c();

        /** Video completed. */
        void d();

        /** Exposed. */
        void e();
    }
}
