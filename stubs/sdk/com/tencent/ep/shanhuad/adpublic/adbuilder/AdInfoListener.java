package com.tencent.ep.shanhuad.adpublic.adbuilder;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.List;

/** Stand-in for Tencent shanhu (珊瑚) ad SDK: AdInfoListener, the events of ADDownLoad's ads. */
public interface AdInfoListener {
    /** Loaded ads. */
    void a(List<AdMetaInfo> ads);

    void a(ADError error);

    /** An ad was shown. */
    void a();

    /** An ad was clicked, with its GDT data (null for shanhu's own ads). */
    void a(NativeUnifiedADData data);

    /** The GDT app status of a clicked app ad changed. */
    void a(int status);
}
