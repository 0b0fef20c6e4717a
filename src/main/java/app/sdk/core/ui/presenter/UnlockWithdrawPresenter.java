/*
 * Call order for the owning dialog: bindNativeAd once its views exist, resume on each resume so
 * the countdown catches up, onAdClose when the user closes, and release when the dialog goes away.
 */
package app.sdk.core.ui.presenter;

import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * Watch-an-ad-to-unlock-a-withdrawal: binds the ad, counts the browsing time after a click,
 * and keeps the user with a retain dialog when closing early.
 */
public interface UnlockWithdrawPresenter {
    void bindNativeAd(NativeAdContainer container, ViewGroup clickableView);

    void resume();

    void onAdClose();

    void release();
}
