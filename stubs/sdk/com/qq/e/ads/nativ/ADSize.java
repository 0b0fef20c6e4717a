package com.qq.e.ads.nativ;

/** Stand-in for GDT (广点通) SDK: ADSize, an express ad's size in dp; -1 full width, -2 auto height. */
public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
