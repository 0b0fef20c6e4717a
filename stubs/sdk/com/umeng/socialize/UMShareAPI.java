package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng share (友盟分享) SDK: UMShareAPI. onActivityResult hands the result of a
 * platform's share or login page back to the share in progress; this app starts no share
 * through the SDK, so there is none to hand it to.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
