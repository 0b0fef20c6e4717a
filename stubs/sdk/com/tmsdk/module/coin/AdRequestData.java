package com.tmsdk.module.coin;

/** Stand-in for Tencent tmsdk coin module: AdRequestData, an ad request; b is the ad position id. */
public class AdRequestData {
    public int b;
}
