/*
 * Builds a full-screen ad view from one HomeNativeAd and runs its countdown on the main looper.
 * getSplashView creates the view once, and attaching it to a window starts the show report and a
 * one-second tick. Clicking the image, clicking skip and the tick reaching zero all go through
 * finish(). finish() lets only the first of these end the ad and cancels every pending tick, so
 * the listener hears at most one ending.
 */
package app.core.main.ad.outside.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An in-house ad shown full screen: its image with a "跳过 N" button counting down from five
 * seconds. It reports its show once on screen, a click (opening the landing page), a skip, or the
 * end of the countdown.
 */
public class SplashAd {
    private static final int COUNTDOWN_SECONDS = 5;
    private final HomeNativeAd ad;
    private final Context context;
    /**
     * May be set after the view is built, even after it is attached; every callback reads it when
     * it fires.
     */
    private SplashAdInteractionListener listener;
    private FrameLayout splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts down from COUNTDOWN_SECONDS; read by the tick and by the first skip label.
     */
    private int secondsLeft = COUNTDOWN_SECONDS;
    private boolean finished;

    public SplashAd(Context context, HomeNativeAd ad) {
        this.context = context;
        this.ad = ad;
    }

    public double getECPM() {
        return ad.getEcpm();
    }

    public void setInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        // The view is built once and cached, so a second call never doubles the countdown or the
        // listeners.
        if (splashView != null) {
            return splashView;
        }
        splashView = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty URL or an uninitialised image loader leaves the image blank; the ad still
        // counts down and takes clicks.
        if (!ad.getImageUrl().isEmpty() && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(ad.getImageUrl(), image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs first, so a click after the end or a second click does nothing.
                // With no listener the ad ends silently and the page is not opened.
                if (finish() && listener != null) {
                    ad.openLandingPage(v.getContext());
                    listener.onAdClicked(v, SplashAd.this);
                }
            }
        });
        splashView.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        final TextView skip = new TextView(context);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x66000000);
        skip.setPadding(24, 12, 24, 12);
        skip.setText("跳过 " + secondsLeft);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finish() && listener != null) {
                    listener.onAdSkip();
                }
            }
        });
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, 48, 32, 0);
        splashView.addView(skip, skipParams);
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removed at once, so a detach and reattach does not start a second countdown.
                splashView.removeOnAttachStateChangeListener(this);
                // posted: the callers set the listener after adding the view
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShow(SplashAd.this);
                        }
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) {
                            return;
                        }
                        // Trace: attached at 0 s with 5 left. Ticks at 1 to 4 s show 4, 3, 2, 1,
                        // and the tick at 5 s reaches 0 and ends the ad with onAdTimeOver.
                        secondsLeft--;
                        if (secondsLeft > 0) {
                            skip.setText("跳过 " + secondsLeft);
                            handler.postDelayed(this, 1000);
                        } else if (finish() && listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return splashView;
    }

    /** Ends the countdown; true the first time only. */
    private boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        // Drops every pending tick and, if it has not run yet, the posted show report.
        handler.removeCallbacksAndMessages(null);
        return true;
    }

    public interface SplashAdInteractionListener {
        void onAdShow(SplashAd ad);

        void onAdClicked(View view, SplashAd ad);

        void onAdSkip();

        void onAdTimeOver();
    }
}
