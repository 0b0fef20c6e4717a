/*
 * Plays a one-shot scale pulse that draws attention to a view.
 */
package lib.core.base.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ViewAnimUtils {

    /**
     * A short pulse (grow and back) that draws the eye to a row.
     */
    public static void playAnimation(View view) {
        if (view == null) {
            return;
        }
        // Scales to 105% about the view's centre. REVERSE with one repeat plays 300ms out and
        // 300ms back, ending at normal size. Only drawing changes, not layout, and a new call
        // replaces a pulse still running.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(300);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(1);
        view.startAnimation(pulse);
    }
}
