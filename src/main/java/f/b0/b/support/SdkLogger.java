/*
 * Offers a static flush method whose empty body has no effect.
 */
package f.b0.b.support;

public class SdkLogger {
    public static void flush() {
    }
}
