/*
 * Dialog whose listed buttons each dismiss it and then report the clicked view to one listener.
 * The content view is set in the constructor, so findViewById works from then on; both the click
 * wiring and setMessage depend on that.
 */
package lib.widget.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardetor.bearsports.R;

/**
 * A dialog of the given style and layout whose buttons (by id) report to one listener; the message
 * goes into the layout's dialog_message text.
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {
    private OnButtonClickListener listener;

    public PermissionDialog(Context context, int themeResId, int layoutId, int[] buttonIds) {
        super(context, themeResId);
        setContentView(layoutId);
        // Ids not found in the layout are skipped, so one button list can serve layouts that lack
        // some of the buttons.
        for (int id : buttonIds) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * Controls both the back key and a touch outside the dialog.
     */
    public void setOutsideCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        // A layout without dialog_message makes this a no-op.
        TextView messageView = findViewById(R.id.dialog_message);
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses before notifying, so the dialog closes even with no listener. The listener
        // tells buttons apart by the view's id.
        dismiss();
        if (listener != null) {
            listener.onButtonClick(this, view);
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(PermissionDialog dialog, View view);
    }
}
