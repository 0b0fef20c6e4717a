/*
 * Shows a small tip dialog at the top-start of the screen with no dim, which closes itself ten
 * seconds after it is created. show() picks a host activity, builds the dialog through Builder and
 * passes it to DialogQueue instead of showing it directly. Builder inflates the tip layout, sets
 * the text and starts the auto-dismiss timer, which the dismiss listener then clears.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardetor.bearsports.StarbabaApplication;
import com.shuixin.cywz.R;

import app.util.ScreenUtils;

public class TipDialog extends Dialog {
    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, ScreenUtils.dp2px(context, 0.0f));
        final WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Offsets the window from the top by 12% of the screen height.
        attrs.verticalMargin = 0.12f;

        attrs.gravity = Gravity.START | Gravity.TOP;

        window.setDimAmount(0);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the tip reach the activity behind it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setAttributes(attrs);

    }

    /**
     * Queues a tip "title，message" over the given activity, or over the current one when the
     * context is not an activity.
     */
    public static void show(Context context, String title, String message) {
        // When the context is not an activity and there is no current activity, the tip is
        // dropped.
        Context host = context instanceof Activity ? context : StarbabaApplication.getInstance().getCurrentActivity();
        if (host != null) {
            // For title "A" and message "B", the text is "A，B", joined with a full-width comma.
            DialogQueue.pushDialog(new Builder(host).setMessage(title + "，" + message).create());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Dismissing on detach runs the dismiss listener, which cancels any pending timer.
        dismiss();
        super.onDetachedFromWindow();
    }

    public static class Builder {

        public Context context;
        public String tipText;
        public Handler dismissHandler;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setMessage(String message) {
            this.tipText = message;
            return this;
        }

        /**
         * The timer starts at create, not at show, so time spent waiting in DialogQueue counts
         * toward the ten seconds.
         */
        public TipDialog create() {
            final TipDialog dialog = new TipDialog(context, R.style.TransDialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = LayoutInflater.from(context).inflate(
                    R.layout.dialog_video_tip, null);
            TextView contentTextView = layout.findViewById(com.to.tosdk.R.id.tv_content);
            contentTextView.setText(tipText);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clears the pending auto-dismiss after a manual dismissal. Nulling the field
                    // makes this block run only once.
                    if (dismissHandler != null) {
                        dismissHandler.sendEmptyMessage(0);
                        dismissHandler.removeCallbacksAndMessages(null);
                        dismissHandler = null;
                    }
                }
            });
            // new Handler() binds to the calling thread's looper, so create must be called on a
            // thread that has one.
            dismissHandler = new Handler();
            dismissHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) dialog.dismiss();
                }
            }, 10000);
            return dialog;
        }
    }
}
