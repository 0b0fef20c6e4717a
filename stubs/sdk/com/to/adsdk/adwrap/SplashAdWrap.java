package com.to.adsdk.adwrap;

import android.view.View;

/** Stand-in for the to-adsdk library: SplashAdWrap, a loaded splash ad and its view. */
public class SplashAdWrap {
    final String codeId;
    final View view;

    public SplashAdWrap(String codeId, View view) {
        this.codeId = codeId;
        this.view = view;
    }
}
