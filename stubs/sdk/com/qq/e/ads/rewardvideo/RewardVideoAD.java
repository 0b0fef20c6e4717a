package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

/**
 * Stand-in for GDT (广点通) SDK: RewardVideoAD, a reward video. loadAD answers on the main looper
 * with onError for a refused position id (AdError.forPosId), else onADLoad then onVideoCached.
 * showAD plays it once: onADShow, onADExpose, after VIDEO_MS onVideoComplete and onReward, then
 * onADClose as the player closes.
 */
public class RewardVideoAD {
    static final long VIDEO_MS = 15000;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> exts = new HashMap<>();
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            AdError error = AdError.forPosId(posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            exts.put("clickUrl", StandIn.clickUrl(posId));
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        main.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        }, VIDEO_MS);
    }

    /** eCPM in cents, as the SDK bids it; the stand-in bids none. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public Map<String, String> getExts() {
        return exts;
    }
}
