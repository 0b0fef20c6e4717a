/*
 * Listens through AdEventReporter for clicks on its own ad. From the first click it runs a
 * once-a-second tick on the main thread that shows the elapsed seconds until UNLOCK_SECONDS have
 * passed. clickTime and unlocked are the shared state: a zero clickTime means no click yet, and
 * unlocked stops the tick for good. The constructor registers the listener, and release must be
 * called to stop the tick, unregister the listener and report the close.
 */
package app.sdk.core.ui.presenter.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.tosdk2.R;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.to.tosdk.widget.ProgressButton;

import ad.model.AdItem;
import app.ad.nativead.NativeAd;
import app.sdk.core.event.ad.AdEventListener;
import app.ad.core.event.stat.AdEventReporter;
import app.sdk.core.ui.presenter.UnlockWithdrawPresenter;
import app.sdk.core.ui.presenter.UnlockWithdrawView;
import f.b0.b.r.d.withdraw.UnlockWithdrawRetainDialog;

/**
 * The withdrawal unlocks once the user has clicked the ad and UNLOCK_SECONDS have passed since.
 * Closing before that asks, through the retain dialog, whether to give up.
 */
public class UnlockWithdrawPresenterImpl implements UnlockWithdrawPresenter {
    /**
     * The unlock time equals the progress button's maximum, so a full button means unlocked.
     */
    public static final int UNLOCK_SECONDS = ProgressButton.MAX;

    private final UnlockWithdrawView view;
    private final NativeAd ad;
    private final String amount;
    /**
     * Bound to the main looper, so the tick runs on the UI thread where the view setters are
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the elapsedRealtime of the first click. It stays 0 until then, and both the click
     * listener and updateProgress read 0 as not clicked.
     */
    private long clickTime;
    private boolean unlocked;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private final AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdClick(AdItem adInfo) {
            // Compares by identity, so clicks on other ads reported through the shared reporter
            // are ignored; later clicks do not restart the count.
            if (adInfo == ad && clickTime == 0) {
                clickTime = SystemClock.elapsedRealtime();
                view.setFingerVisibility(View.GONE);
                updateProgress();
            }
        }
    };

    public UnlockWithdrawPresenterImpl(UnlockWithdrawView view, NativeAd ad, String amount) {
        this.view = view;
        this.ad = ad;
        this.amount = amount;
        AdEventReporter.register(adListener);
    }

    /**
     * requireContext throws once the dialog fragment is detached, so every text update needs it
     * attached.
     */
    private Context context() {
        return view.asDialogFragment().requireContext();
    }

    @Override
    public void bindNativeAd(NativeAdContainer container, ViewGroup clickableView) {
        ad.registerView(container, clickableView);
        view.setActionText(context().getString(R.string.to_unlock_withdraw_action));
        // The tips are HTML from a string resource formatted with UNLOCK_SECONDS.
        view.setTipsText(Html.fromHtml(context().getString(R.string.to_unlock_withdraw_tips, UNLOCK_SECONDS)));
        view.setButtonVisibility(View.GONE);
        view.setFingerVisibility(View.VISIBLE);
    }

    private void updateProgress() {
        // Removed first, so a call from resume or from the click never leaves two ticks pending.
        handler.removeCallbacks(tick);
        if (unlocked || clickTime == 0) {
            return;
        }
        // elapsedRealtime keeps counting while the app is in the background, so time spent on the
        // ad's page counts. Example: a click at 10000 ms and a current time of 14500 ms give 4
        // seconds, and the text shows UNLOCK_SECONDS minus 4.
        int seconds = (int) ((SystemClock.elapsedRealtime() - clickTime) / 1000);
        // Once the time is reached, unlocked is set and no tick is posted, so the done state is
        // drawn only once.
        if (seconds >= UNLOCK_SECONDS) {
            unlocked = true;
            view.setProgress(UNLOCK_SECONDS);
            view.setButtonVisibility(View.VISIBLE);
            view.setCoinVisibility(View.VISIBLE);
            view.setActionText(context().getString(R.string.to_unlock_withdraw_action_done));
            view.setTipsText(Html.fromHtml(context().getString(R.string.to_unlock_withdraw_tips_done)));
        } else {
            view.setButtonVisibility(View.VISIBLE);
            view.setCoinVisibility(View.GONE);
            view.setProgress(seconds);
            view.setActionText(context().getString(R.string.to_unlock_withdraw_action_browsing, UNLOCK_SECONDS - seconds));
            // Reposted every second while counting; resume also redraws at once.
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    public void resume() {
        updateProgress();
    }

    @Override
    public void onAdClose() {
        // When unlocked, the dialog closes straight away. Otherwise the retain dialog opens:
        // confirm leaves the unlock dialog open, and cancel dismisses it.
        if (unlocked) {
            view.dismissDialog();
            return;
        }
        // requireActivity is cast to AppCompatActivity, so the host must be one.
        UnlockWithdrawRetainDialog.show((AppCompatActivity) view.asDialogFragment().requireActivity(), amount,
                new UnlockWithdrawRetainDialog.RetainDialogListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        view.dismissDialog();
                    }
                }, ad.getPlacementId());
    }

    @Override
    public void release() {
        // Stops the tick so it no longer touches a dismissed view. Unregistering makes the shared
        // reporter stop calling this presenter, and then the ad's close is reported.
        handler.removeCallbacks(tick);
        AdEventReporter.unregister(adListener);
        AdEventReporter.reportClose(ad);
    }
}
