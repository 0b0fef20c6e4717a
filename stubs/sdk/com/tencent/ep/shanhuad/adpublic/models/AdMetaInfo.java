package com.tencent.ep.shanhuad.adpublic.models;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.qqpim.discovery.AdDisplayModel;

/**
 * Stand-in for Tencent shanhu (珊瑚) ad SDK: AdMetaInfo, what an ad shows. templateType is not 0
 * for shanhu's own ads (with a display model), 0 for ads it fills from GDT (mNativeUnifiedADData).
 */
public class AdMetaInfo {
    public String title;
    public String desc;
    public String icon;
    public String image;
    public int templateType;
    public NativeUnifiedADData mNativeUnifiedADData;
    private AdDisplayModel adDisplayModel;

    public AdMetaInfo(AdDisplayModel model) {
        adDisplayModel = model;
        title = model.text1;
        desc = model.text2;
        icon = model.iconUrl;
        image = model.imageUrl;
        templateType = 1;
    }

    public AdMetaInfo(NativeUnifiedADData data) {
        mNativeUnifiedADData = data;
        title = data.getTitle();
        desc = data.getDesc();
        icon = data.getIconUrl();
        image = data.getImgUrl();
    }

    public AdDisplayModel getAdDisplayModel() {
        return adDisplayModel;
    }

    /** The advertised app's package, "" when the SDK does not know it. */
    public String getPackageName() {
        return adDisplayModel == null || adDisplayModel.packageName == null ? "" : adDisplayModel.packageName;
    }
}
