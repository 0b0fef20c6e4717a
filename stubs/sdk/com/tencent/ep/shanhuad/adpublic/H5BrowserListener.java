package com.tencent.ep.shanhuad.adpublic;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

/** Stand-in for Tencent shanhu (珊瑚) ad SDK: H5BrowserListener, the SDK's detail page events. */
public interface H5BrowserListener {
    /** The detail page of an ad was opened. */
    void a(AdMetaInfo info);

    void a(String msg);
}
