package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for GDT (广点通) SDK: NativeUnifiedAD, the self-rendered ad loader. loadData answers on
 * the main looper with onNoAD for a refused position id (AdError.forPosId), else with count ads
 * made from the position id (NativeUnifiedADDataAdapter; an app ad when the id ends in '4').
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Both setters do nothing in this stub, unlike GDT, where they set the autoplay policy and
     * container rendering of video ads.
     */
    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = AdError.forPosId(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADDataAdapter(posId, StandIn.isDownload(posId)));
            }
            listener.onADLoaded(ads);
        });
    }
}
