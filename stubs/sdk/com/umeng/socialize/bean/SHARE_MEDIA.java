package com.umeng.socialize.bean;

/** Stand-in for Umeng share (友盟分享) SDK: SHARE_MEDIA, the platforms shared to. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
