/*
 * Offers a static launch method taking a context, package and class; its body is empty.
 */
package f.b0.b.support;

import android.content.Context;

public class AppLauncher {
    public static void launch(Context context, String pkg, String cls) {
    }
}
