/*
 * Adds one lazily created, non-cancelable loading dialog to BaseActivity. showDialog and
 * setDialogMessage build it on first use, and recreateDialog swaps in a fresh one. onDestroy
 * dismisses it and clears the field after the base teardown.
 */
package com.gardetor.bearsports.base.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.gardetor.bearsports.R;

public class BaseDialogActivity extends BaseActivity {

    public AlertDialog dialog;

    /**
     * Builds a new dialog on every call and does not store it; the other methods keep the result
     * in the dialog field.
     */
    public AlertDialog createLoadingDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.operation_loading_tips));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return (dialog != null) && dialog.isShowing();
    }

    /**
     * A dialog that is showing is dismissed first; the replacement is not shown until showDialog
     * is called.
     */
    public void recreateDialog() {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = createLoadingDialog();
    }

    /**
     * Calling this twice shows the dialog only once, because a dialog that is already showing is
     * left alone.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = createLoadingDialog();
        }
        if (!isDialogShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Creates the dialog if needed but does not show it.
     */
    public void setDialogMessage(String message) {
        if (dialog == null) {
            dialog = createLoadingDialog();
        }
        dialog.setMessage(message);
    }
}
