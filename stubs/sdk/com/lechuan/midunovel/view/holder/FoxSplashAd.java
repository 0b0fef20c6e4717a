package com.lechuan.midunovel.view.holder;

import android.view.View;

/** Stand-in for Tuia (推啊) SDK: FoxSplashAd, a loaded opening-screen ad. */
public class FoxSplashAd {
    private final View view;

    FoxSplashAd(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
