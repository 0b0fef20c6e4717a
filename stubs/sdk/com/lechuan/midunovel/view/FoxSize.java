package com.lechuan.midunovel.view;

/** Stand-in for Tuia (推啊) SDK: FoxSize, a banner ad's size in px and its name. */
public class FoxSize {
    final int width;
    final int height;
    final String name;

    public FoxSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }
}
