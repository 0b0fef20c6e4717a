/*
 * Shows a short toast from any thread, ignoring a null context.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a short toast from any thread. */
public class MessageToaster {
    public static void show(final Context context, final String message) {
        if (context == null) {
            return;
        }
        // Toast needs a thread with a Looper, so calls from other threads are posted to the main
        // looper and run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
