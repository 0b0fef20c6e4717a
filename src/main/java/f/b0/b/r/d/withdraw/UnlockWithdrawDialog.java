/*
 * Shows a dialog that pairs a native ad with a withdrawal amount, ignores the back key and leaves
 * its behaviour to an UnlockWithdrawPresenter. show stores the ad statically and adds the fragment
 * with the amount as an argument. onCreate builds the presenter from that ad, and onViewCreated
 * binds the views and hands the ad containers to the presenter. The presenter then drives the view
 * through the UnlockWithdrawView setters, and onDestroy stops the finger animation, releases the
 * presenter and destroys the ad.
 */
package f.b0.b.r.d.withdraw;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.lib.tosdk2.R;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.to.tosdk.widget.ProgressButton;
import com.to.tosdk.widget.RipperView;

import app.sdk.base.config.DebugConfig;
import lib.adsdk.common.util.ImageLoader;
import lib.adsdk.core.AdManager2;
import ad.banner.BannerAd;
import app.sdk.core.ui.BaseDialogFragment;
import app.sdk.core.ui.presenter.UnlockWithdrawPresenter;
import app.sdk.core.ui.presenter.UnlockWithdrawView;
import app.sdk.core.ui.presenter.impl.UnlockWithdrawPresenterImpl;

/**
 * Dialog that offers a withdrawal of the given amount once an ad is viewed. It takes its ad from
 * the static pendingAd, so only one ad can be pending at a time.
 */
public class UnlockWithdrawDialog extends BaseDialogFragment implements View.OnClickListener, UnlockWithdrawView {
    /**
     * This is shared by all instances. Whichever instance is destroyed first destroys and clears
     * whatever ad is stored at that moment.
     */
    public static BannerAd pendingAd;
    public TextView actionText;
    public ImageView coinIcon;
    public ProgressButton withdrawButton;
    public ImageView fingerIcon;
    public FrameLayout fingerContainer;
    public ScaleAnimation fingerAnimation;
    public RipperView ripperView;
    public TextView tipsText;
    /**
     * Set from pendingAd in onCreate and read in onViewCreated for the ad title, description and
     * icon; null when onCreate dismissed the dialog.
     */
    public AdMetaInfo adInfo;
    /**
     * Read from the args_amount argument and formatted into the title.
     */
    public String amount;
    public UnlockWithdrawPresenter presenter;

    public UnlockWithdrawDialog() {
    }

    public static void show(AppCompatActivity activity, BannerAd ad, String amount) {
        pendingAd = ad;
        // A null ad is still stored, but no dialog is shown for it.
        if (pendingAd == null) {
            return;
        }

        DialogFragment dialog = new UnlockWithdrawDialog();
        Bundle args = new Bundle();
        // The amount travels in the arguments and survives fragment recreation, while
        // pendingAd does not.
        args.putString("args_amount", amount);
        dialog.setArguments(args);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the cost of the transaction being lost if that state is later restored.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "unlock_withdraw_dialog").commitAllowingStateLoss();
    }

    /**
     * Builds the pulse once and reuses it: the finger scales from 1.1 to 0.9 about its centre in
     * 500 ms and then back, forever, so one shrink-and-grow cycle lasts 1000 ms. The ripple starts
     * and the finger container is shown alongside it, so the views must already be bound.
     */
    private void startFingerAnimation() {
        if (fingerAnimation == null) {
            fingerAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fingerAnimation.setDuration(500);
            fingerAnimation.setRepeatMode(Animation.REVERSE);
            fingerAnimation.setRepeatCount(Animation.INFINITE);
        }
        fingerIcon.startAnimation(fingerAnimation);

        ripperView.start();
        fingerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Each view is checked for null because onDestroy calls this even when the views were never
     * bound.
     */
    private void stopFingerAnimation() {
        if (fingerIcon != null) {
            fingerIcon.clearAnimation();
        }

        if (ripperView != null) {
            ripperView.stop();
        }

        // 动画停止，同时隐藏手指手势
        if (fingerContainer != null) {
            fingerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the presenter reach this fragment as a DialogFragment.
     */
    @Override
    public DialogFragment asDialogFragment() {
        return this;
    }

    @Override
    public void dismissDialog() {
        // Skips the state-loss check, so the presenter can close the dialog even after the
        // activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void setCoinVisibility(int visibility) {
        coinIcon.setVisibility(visibility);
    }

    @Override
    public void setFingerVisibility(int visibility) {
        fingerContainer.setVisibility(visibility);
    }

    @Override
    public void setButtonVisibility(int visibility) {
        withdrawButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close icon is wired to this listener, and closing is left to the presenter
        // rather than dismissing here.
        if (id == R.id.iv_withdraw_close) {
            presenter.onAdClose();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an ad or its meta info the dialog dismisses itself. amount, adInfo and
        // presenter then stay null, which is why later lifecycle methods check presenter.
        if (pendingAd == null || pendingAd.getAdData().getMetaInfo() == null) {
            dismissAllowingStateLoss();
        } else {
            // The second value is the default used when the argument is absent.
            amount = getArguments().getString("args_amount", "0^0");
            adInfo = pendingAd.getAdData().getMetaInfo();
            // The presenter receives the ad data and the amount and calls back into this dialog as
            // its view.
            presenter = new UnlockWithdrawPresenterImpl(this, pendingAd.getAdData(), amount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation first, then releases the presenter before the stored ad is destroyed
        // and cleared.
        stopFingerAnimation();

        if (presenter != null) {
            presenter.release();
        }

        if (pendingAd != null) {
            pendingAd.destroy();
        }
        pendingAd = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Forwarded on every resume, including the first one after the view is created.
            presenter.resume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionText = (TextView) findView(R.id.tv_withdraw_ad_action);
        coinIcon = (ImageView) findView(R.id.iv_withdraw_coin);
        withdrawButton = (ProgressButton) findView(R.id.progress_button_withdraw);
        fingerIcon = (ImageView) findView(R.id.iv_withdraw_finger);
        fingerContainer = (FrameLayout) findView(R.id.fl_withdraw_finger);
        ripperView = (RipperView) findView(R.id.ripper_withdraw);

        TextView adTitleView = (TextView) findView(R.id.tv_withdraw_ad_title);
        TextView adSubtitleView = (TextView) findView(R.id.tv_withdraw_ad_subtitle);
        TextView titleView = (TextView) findView(R.id.tv_withdraw_title);
        tipsText = (TextView) findView(R.id.tv_withdraw_tips);
        ImageView adIconView = (ImageView) findView(R.id.iv_withdraw_ad_icon);

        // When adInfo is null, the ad title, subtitle and icon views are left untouched.
        if (adInfo != null) {
            adTitleView.setText(adInfo.title);
            adSubtitleView.setText(adInfo.desc);
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.load(adIconView, adInfo.image, null);
        }

        // amount fills the format argument of the title string resource.
        titleView.setText(getString(R.string.to_unlock_withdraw_title, amount));

        // A positive resource id replaces the coin icon; 0 or less leaves the icon as it is.
        if (AdManager2.coinIconRes > 0) {
            coinIcon.setImageResource(AdManager2.coinIconRes);
        }

        findView(R.id.iv_withdraw_close).setOnClickListener(this);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's events keeps it from closing the dialog, so closing
                // goes through the close icon and the presenter.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // From here the finger hint animates only in debug builds; the presenter can still show or
        // hide its container through setFingerVisibility.
        if (DebugConfig.isDebug()) {
            startFingerAnimation();
        }

        if (presenter != null) {
            // The presenter gets the NativeAdContainer and the outer layout only after every view
            // is found, so any setter it calls right away has its view bound.
            presenter.bindNativeAd((NativeAdContainer) findView(R.id.native_ad_container), (ViewGroup) findView(R.id.rl_withdraw_container));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_dialog_unlock_withdraw_layout;
    }

    @Override
    public void setActionText(String text) {
        actionText.setText(text);
    }

    @Override
    public void setTipsText(Spanned span) {
        tipsText.setText(span);
    }

    @Override
    public void setProgress(int seconds) {
        // The value, in seconds, goes straight to the button's progress.
        withdrawButton.setProgress(seconds);
    }
}
