/*
 * Pushes a view's content below the status bar by setting its top padding.
 */
package lib.core.base.util;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {

    /**
     * Pads the top of the given view by the status bar height plus extra pixels, for a header
     * drawn under the status bar.
     */
    public static void setTopPadding(Activity activity, int extra, View view) {
        if (view == null) {
            return;
        }
        // The top padding is replaced, not added to, so a second call does not stack; left, right
        // and bottom are kept. With extra 10 and a 72px bar the top becomes 82.
        int top = extra;
        // getIdentifier gives 0 when the dimension is missing, and then only the extra pixels are
        // applied.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            top += activity.getResources().getDimensionPixelSize(id);
        }
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }
}
