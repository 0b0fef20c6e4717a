/*
 * Toasts through MessageToaster with the context kept in AppContextHolder; nothing is shown until
 * that context is set.
 */
package app.util;

/** Toasts with the application context. */
public class ToastUtils {
    public static void show(String message) {
        MessageToaster.show(AppContextHolder.getInstance().getContext(), message);
    }
}
