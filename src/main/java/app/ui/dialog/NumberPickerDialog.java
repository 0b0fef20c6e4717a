/*
 * Builds 50 display strings and shows them on a NumberPicker whose index runs from 0 to 49. Index
 * i stands for MIN + i * STEP steps. The kept preference chooses the starting index. OK converts
 * the index back to steps, stores the value as text and posts it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gardetor.bearsports.R;

import org.greenrobot.eventbus.EventBus;

import app.holder.IntValueCell;

/**
 * Picks the daily step target from MIN to MAX in steps of STEP. The answer is kept (loadStepTarget)
 * and posted on EventBus as an IntValueCell.
 */
public class NumberPickerDialog extends DialogFragment {
    public static final int MIN = 1000;
    public static final int MAX = 50000;
    public static final int STEP = 1000;
    private static final String PREFS = "step_target";
    private static final String KEY_TARGET = "target";

    /**
     * Created anew on each onCreateDialog; the OK handler reads its current index.
     */
    public NumberPicker picker;

    /** The kept target as text, or null if none was set. */
    public static String loadStepTarget(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TARGET, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // (50000 - 1000) / 1000 + 1 = 50 entries, from "1000" up to "50000".
        String[] values = new String[(MAX - MIN) / STEP + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(MIN + i * STEP);
        }
        String target = loadStepTarget(requireContext());
        picker = new NumberPicker(requireContext());
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        // With no kept target, 10000 is used: (10000 - 1000) / 1000 = index 9. The integer
        // division rounds down, so a kept "8500" selects index 7, shown as 8000.
        picker.setValue(((TextUtils.isEmpty(target) ? 10000 : Integer.parseInt(target)) - MIN) / STEP);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.step_target_title)
                .setView(picker)
                .setNegativeButton(R.string.step_target_cancel, null)
                .setPositiveButton(R.string.step_target_ok, (dialog, which) -> {
                    // Reverses the index mapping: index 9 gives 1000 + 9 * 1000 = 10000.
                    int value = MIN + picker.getValue() * STEP;
                    // Stored as a string because loadStepTarget reads a string. apply changes the
                    // in-memory value at once, so a subscriber calling loadStepTarget after the
                    // post sees the new target.
                    requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString(KEY_TARGET, String.valueOf(value)).apply();
                    IntValueCell cell = new IntValueCell();
                    cell.setValue(value);
                    EventBus.getDefault().post(cell);
                })
                .create();
    }
}
