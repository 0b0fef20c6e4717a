package com.qq.e.comm.pi;

/** Stand-in for GDT (广点通) SDK: AdData, what an express ad view is bound to. */
public interface AdData {
    /** 1 image and text, 2 video. */
    int getAdPatternType();
}
