package com.lechuan.midunovel.view.holder;

import android.view.View;

/** Stand-in for Tuia (推啊) SDK: FoxInfoAd, a loaded feed ad. */
public class FoxInfoAd {
    private final View view;

    FoxInfoAd(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
