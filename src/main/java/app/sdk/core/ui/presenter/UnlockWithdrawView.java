/*
 * The dialog exposes its fragment, for context and activity, plus setters for visibility, texts
 * and progress in whole seconds from 0 to UNLOCK_SECONDS.
 */
package app.sdk.core.ui.presenter;

import android.text.Spanned;

import androidx.fragment.app.DialogFragment;

/**
 * What the unlock-withdraw presenter drives on its dialog.
 */
public interface UnlockWithdrawView {
    DialogFragment asDialogFragment();

    void dismissDialog();

    void setCoinVisibility(int visibility);

    void setFingerVisibility(int visibility);

    void setButtonVisibility(int visibility);

    void setActionText(String text);

    void setTipsText(Spanned span);

    void setProgress(int seconds);
}
