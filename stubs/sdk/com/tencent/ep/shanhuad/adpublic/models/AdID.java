package com.tencent.ep.shanhuad.adpublic.models;

/** Stand-in for Tencent shanhu (珊瑚) ad SDK: AdID, one ad position and its size. */
public class AdID {
    public final int positionId;
    public final int width;
    public final int height;

    public AdID(int positionId, int width, int height) {
        this.positionId = positionId;
        this.width = width;
        this.height = height;
    }
}
