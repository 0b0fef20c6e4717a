/*
 * Subclasses supply a layout id, and onCreateView inflates it. In onStart, when a dialog window
 * exists, the window gets a transparent background, full width with content height, and ignores
 * touches outside.
 */
package app.sdk.core.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog that shows the layout of getLayoutId() on a see-through window, not cancelable by a
 * touch outside.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart rather than onCreateView, because the dialog and its window only exist
        // by then. A fragment shown without a dialog has none and skips this step.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public View findView(int id) {
        // getView() is null before onCreateView and after onDestroyView, so call this only while
        // the view exists.
        return getView().findViewById(id);
    }
}
