package com.tmsdk.module.coin;

import android.os.Bundle;

/** Stand-in for Tencent tmsdk coin module: AdConfig, the scene (task type) and ad position asked for. */
public class AdConfig {
    public final int sceneId;
    public final Bundle extraParams;
    public String placementId;

    public AdConfig(int sceneId, Bundle extraParams) {
        this.sceneId = sceneId;
        this.extraParams = extraParams;
    }

    /** Sets the placement id. */
    public void a(String placementId) {
        this.placementId = placementId;
    }
}
