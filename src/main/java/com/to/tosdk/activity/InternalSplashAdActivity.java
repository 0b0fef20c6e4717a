/*
 * Shows a full-screen splash ad and closes itself on whichever exit comes first. onCreate lays out
 * the views, starts polling the shared ad config for a splash code id and posts a 3000 ms timeout,
 * and each delayed action comes back through the handler to handleMessage. Once the ad manager
 * reports the ad shown, adShown is set and the countdown view takes over: reaching zero or being
 * tapped finishes the page. finishSplash clears every pending handler message before finishing, so
 * a queued poll or timeout cannot run afterwards.
 */
package com.to.tosdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.to.adsdk.AdInfo;
import com.to.adsdk.AdManager;
import com.to.adsdk.adlistener.SplashAdListener;
import com.to.adsdk.adwrap.SplashAdWrap;
import com.to.base.ui.widget.CircleCountDownProgressbar;
import com.to.tosdk.R;

import app.sdk.common.util.AdLogger;
import lib.core.base.config.AdConfigHolder;
import lib.core.base.model.AdConfig;
import lib.core.base.util.DisplayUtils;
import lib.core.base.util.WeakHandler;

public class InternalSplashAdActivity extends AppCompatActivity implements WeakHandler.MessageCallback, SplashAdListener {

    private static final int MSG_GO_NEXT = 0x01;
    private static final int MSG_WAIT_AD_ID = 0x02;
    private static final int MSG_TIME_OUT = 0x03;

    /**
     * Built with this activity as its callback, so messages sent through it are delivered to
     * handleMessage.
     */
    public final WeakHandler messageHandler = new WeakHandler(this);

    public ViewGroup splashContainer;
    public CircleCountDownProgressbar countDownView;
    /**
     * Set once the ad is shown; from then on the timeout no longer closes the page, and only the
     * countdown, a tap or a go-next message does.
     */
    public boolean adShown = false;

    public static void startSplashActivity(Activity activity) {
        Intent intent = new Intent(activity, InternalSplashAdActivity.class);
        activity.startActivity(intent);
    }

    public static void goNext(InternalSplashAdActivity activity) {
        activity.finishSplash();
    }

    private void initViews() {
        splashContainer = findViewById(R.id.splash_container);
        countDownView = findViewById(R.id.count_down_view);
        countDownView.setProgressListener(1, new CircleCountDownProgressbar.OnProgressListener() {
            @Override
            public void onProgress(final int vTotal, final int vCur) {
                // Only the final tick, when the remaining count reaches zero, closes the page.
                if (vCur == 0) {
                    AdLogger.log("InternalSplashAdActivity", new Object[]{"onProgress", "goNext", vCur});
                    goNext(InternalSplashAdActivity.this);
                }
            }
        });
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AdLogger.log("InternalSplashAdActivity", new Object[]{"onClick", "goNext"});
                goNext(InternalSplashAdActivity.this);
            }
        });
    }

    /**
     * Polls every 250 ms until the shared config holds a non-empty splash code id. For example, if
     * the id arrives 600 ms after start, checks run at 0, 250, 500 and 750 ms, and the load starts
     * at 750 ms. Polling stops only through finishSplash, which the 3000 ms timeout triggers while
     * no ad has shown.
     */
    private void loadSplashAdWhenReady() {
        final AdConfig sdkConfig = AdConfigHolder.adConfig;

        if (sdkConfig == null || TextUtils.isEmpty(sdkConfig.getSplashAdCodeId())) {
            AdLogger.log("InternalSplashAdActivity", new Object[]{"wait adId"});
            final Message message = new Message();
            message.what = MSG_WAIT_AD_ID;
            messageHandler.sendMessageDelayed(message, 250);
        } else {
            loadSplashAd(AdConfigHolder.adConfig.getSplashAdCodeId());
        }
    }

    private void loadSplashAd(final String adCodeId) {
        final AdInfo adInfo = new AdInfo.Builder()
                .adSourceType(2)
                .adCodeId(adCodeId)
                .viewWidth(DisplayUtils.screenWidth)
                .viewHeight(DisplayUtils.screenHeight)
                .build();

        // The countdown view and container are handed over so the ad manager can place the ad in
        // them. This activity is passed as the listener, so onSplashAdShow arrives here.
        AdManager.getInstance().loadSplashAd(this, adInfo, countDownView, splashContainer, this);

        AdLogger.log("InternalSplashAdActivity", new Object[]{"loadSplashAd", adCodeId});
    }

    private void finishSplash() {
        // A null token removes every pending message, so neither the id poll nor the timeout fires
        // on a finished page.
        messageHandler.removeCallbacksAndMessages(null);
        InternalSplashAdActivity.this.finish();
    }

    public void showSplashAd() {
        adShown = true;
        countDownView.setVisibility(View.VISIBLE);
        countDownView.start();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.to_activity_internal_splash);

        initViews();
        loadSplashAdWhenReady();

        final Message message = new Message();
        message.what = MSG_TIME_OUT;
        messageHandler.sendMessageDelayed(message, 3000);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back and home presses are consumed, so no key closes the splash. It ends only through
        // the countdown, a tap, the timeout or a go-next message.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case MSG_GO_NEXT:
                AdLogger.log("InternalSplashAdActivity", new Object[]{"MSG_GO_NEXT", "goNext"});
                finishSplash();
                break;
            case MSG_WAIT_AD_ID:
                loadSplashAdWhenReady();
                break;
            case MSG_TIME_OUT:
                // Ignored once the ad is showing, so an ad that has begun playing runs its full
                // countdown.
                if (!adShown) {
                    AdLogger.log("InternalSplashAdActivity", new Object[]{"MSG_TIME_OUT", "goNext"});
                    finishSplash();
                }
                break;
        }
    }

    public void onSplashAdDismissed() {

    }

    public void onSplashAdLoaded(final SplashAdWrap splashAdWrap) {

    }

    public void onSplashAdClicked() {

    }

    public void onSplashAdShow(final String codeId) {
        showSplashAd();
    }

    /**
     * Queues MSG_GO_NEXT for immediate handling, which finishes the page through finishSplash.
     */
    public void scheduleGoNext(final int vDelay, final String vReason) {
        final Message message = new Message();
        message.what = MSG_GO_NEXT;
        messageHandler.sendMessage(message);
    }
}
