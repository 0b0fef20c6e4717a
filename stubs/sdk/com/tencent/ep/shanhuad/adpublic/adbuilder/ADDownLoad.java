package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.NativeUnifiedADDataAdapter;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for Tencent shanhu (珊瑚) ad SDK: ADDownLoad, the native ad loader. load answers on the
 * main looper with count ads (at least 1) for each position id above 0, or with a(ADError) when
 * no id is. By position id % 3: 0 gives shanhu's own app-download ad, 1 its own page ad, 2 an app
 * ad it fills from GDT. A registered ad reports a() once its container is attached to a window,
 * a(data) on a click, and for a GDT ad a(status) as GDT downloads the app.
 */
public class ADDownLoad {
    private final int count;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdInfoListener listener;

    public ADDownLoad(int count) {
        this.count = Math.max(1, count);
    }

    public void load(Context context, AdInfoListener listener, List<AdID> ids) {
        this.listener = listener;
        main.post(() -> {
            List<AdMetaInfo> ads = new ArrayList<>();
            for (AdID id : ids) {
                for (int i = 0; id.positionId > 0 && i < count; i++) {
                    AdDisplayModel model = ownAd(id.positionId);
                    ads.add(model != null ? new AdMetaInfo(model) : new AdMetaInfo(
                            new NativeUnifiedADDataAdapter(String.valueOf(id.positionId), true)));
                }
            }
            if (ads.isEmpty()) {
                listener.a(new ADError(-1, "广告位id无效"));
            } else {
                listener.a(ads);
            }
        });
    }

    public void registerViewForInteraction(AdMetaInfo info, NativeAdContainer container, ViewGroup clickable) {
        final NativeUnifiedADData data = info.mNativeUnifiedADData;
        if (data == null) {
            clickable.setOnClickListener(v -> listener.a((NativeUnifiedADData) null));
            StandIn.whenShown(container, main, () -> listener.a());
            return;
        }
        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                listener.a();
            }

            @Override
            public void onADClicked() {
                listener.a(data);
            }

            @Override
            public void onADError(AdError error) {
            }

            @Override
            public void onADStatusChanged() {
                listener.a(data.getAppStatus());
            }
        });
        data.bindAdToView(container.getContext(), container, null, Collections.singletonList(clickable));
    }

    /** Shanhu's own ad for a position, null when the position is filled from GDT. */
    static AdDisplayModel ownAd(int positionId) {
        if (positionId % 3 == 2) {
            return null;
        }
        AdDisplayModel model = new AdDisplayModel();
        model.text1 = "广告 " + positionId;
        model.text2 = "应用 " + positionId;
        model.iconUrl = StandIn.imageUrl(String.valueOf(positionId), 108, 108);
        model.imageUrl = StandIn.imageUrl(String.valueOf(positionId), 1280, 720);
        if (positionId % 3 == 0) {
            model.appDownloadUrl = "https://ad.example/" + positionId + ".apk";
            model.packageName = "com.example.ad" + positionId;
        } else {
            model.jumpUrl = StandIn.clickUrl(String.valueOf(positionId));
        }
        return model;
    }
}
