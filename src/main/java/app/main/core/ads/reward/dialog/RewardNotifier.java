/*
 * Two toast helpers: a short toast of the amount after a plus sign, and a long toast that joins a
 * title and a message with a full-width comma.
 */
package app.main.core.ads.reward.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user what a reward video brought: the amount, or why there is none.
 */
public class RewardNotifier {

    public static void showRewardAmount(Context context, int amount) {
        Toast.makeText(context, "+" + amount + "豆豆", Toast.LENGTH_SHORT).show();
    }

    public static void showDialogMessage(Context context, String title, String message) {
        Toast.makeText(context, title + "，" + message, Toast.LENGTH_LONG).show();
    }
}
