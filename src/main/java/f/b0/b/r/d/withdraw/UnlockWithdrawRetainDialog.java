/*
 * Shows a two-button dialog titled with a withdrawal amount and reports the user's choice to a
 * static RetainDialogListener. show sets the listener and adds the fragment with the amount and an
 * ad code as arguments. onViewCreated reads them, fills the title and registers an ad event
 * callback that dismisses the dialog when the ad with that code closes. onDestroy unregisters the
 * callback.
 */
package f.b0.b.r.d.withdraw;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lib.tosdk2.R;

import ad.model.AdItem;
import app.sdk.core.event.ad.AdEventListener;
import app.ad.core.event.stat.AdEventReporter;
import app.sdk.core.ui.BaseDialogFragment;

public class UnlockWithdrawRetainDialog extends BaseDialogFragment implements View.OnClickListener {
    public String amount;
    public String adUniqueCode;
    /**
     * The listener is static, so it holds only the listener from the latest show, and a dialog
     * recreated after a rotation finds it. onDestroy clears it only when it is this dialog's own
     * and the dialog is not being recreated.
     */
    public static RetainDialogListener listener;
    /**
     * Captured when the instance is constructed, after show has set listener, so onDestroy can
     * tell whether the static listener is still the one this dialog was shown with.
     */
    private final RetainDialogListener shownListener = listener;
    /**
     * Only onAdClosed acts, dismissing this dialog when the closed ad's placement id equals
     * adUniqueCode; the other events are ignored.
     */
    public AdEventListener adCallback = new AdEventListener() {
        @Override
        public void onAdShow(AdItem adInfo) {

        }

        @Override
        public void onAdClick(AdItem adInfo) {

        }

        @Override
        public void onAdClosed(AdItem adInfo) {
            // adUniqueCode is non-null here because the callback is registered only after
            // onViewCreated has set it, with a default for a missing argument.
            if (getAdUniqueCode(UnlockWithdrawRetainDialog.this).equals(adInfo.getPlacementId())) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onAdError(long adId, AdItem adInfo, String e) {

        }

        @Override
        public void onAdProgress(long adId, float progress, AdItem adInfo) {

        }

        @Override
        public void onAdPlay(long adId, AdItem adInfo) {

        }

        @Override
        public void onAdComplete(long adId, AdItem adInfo) {

        }

        @Override
        public void onAdDownload(AdItem adInfo) {

        }
    };

    public static String getAdUniqueCode(UnlockWithdrawRetainDialog dialog) {
        return dialog.adUniqueCode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_dialog_unlock_withdraw_retain_layout;
    }

    /**
     * onConfirm follows the positive button and onCancel the negative one; a dismissal caused by a
     * closed ad calls neither.
     */
    public interface RetainDialogListener {
        void onConfirm();

        void onCancel();
    }

    public static void show(AppCompatActivity activity, String amount, RetainDialogListener listener, String adUniqueCode) {
        // Set before the fragment is constructed, so its shownListener field captures this
        // listener.
        UnlockWithdrawRetainDialog.listener = listener;
        Fragment dialog = new UnlockWithdrawRetainDialog();
        Bundle args = new Bundle();
        args.putString("args_amount", amount);
        args.putString("args_ad_unique_code", adUniqueCode);
        dialog.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "unlock_withdraw_retain_dialog").commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Both buttons notify first and then dismiss; the null checks cover a listener passed as
        // null or already cleared in onDestroy.
        int id = v.getId();
        if (id == R.id.tv_retain_positive) {
            if (listener != null) {
                listener.onConfirm();
            }

            dismissAllowingStateLoss();
        } else if (id == R.id.tv_retain_negative) {
            if (listener != null) {
                listener.onCancel();
            }

            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listener == shownListener && !requireActivity().isChangingConfigurations()) {
            listener = null;
        }
        // Pairs with the register call in onViewCreated, so the callback stops dismissing a
        // destroyed fragment.
        AdEventReporter.unregister(adCallback);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amount = getArguments().getString("args_amount", "");
        adUniqueCode = getArguments().getString("args_ad_unique_code", "");
        TextView titleView = (TextView) findView(R.id.tv_title);
        // The formatted title is parsed as HTML, so markup in the string resource is rendered
        // rather than shown literally.
        titleView.setText(Html.fromHtml(getString(R.string.to_unlock_withdraw_retain_title, amount)));

        findView(R.id.tv_retain_negative).setOnClickListener(this);
        findView(R.id.tv_retain_positive).setOnClickListener(this);

        // Registered last, after adUniqueCode is read, so onAdClosed always has a code to compare.
        AdEventReporter.register(adCallback);
    }

}
