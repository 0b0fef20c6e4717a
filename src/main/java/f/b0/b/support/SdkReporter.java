/*
 * Offers static onStart, onSuccess and onFailure hooks, each with an empty body.
 */
package f.b0.b.support;

public class SdkReporter {
    public static void onStart() {
    }

    public static void onSuccess() {
    }

    public static void onFailure() {
    }
}
