/*
 * Converts a step count into a kilometre distance text.
 */
package modules.pedometer.core.util;

/**
 * Walking distance of a step count, at {@link #STEP_LENGTH} metres a step.
 */
public class DistanceUtils {
    public static final double STEP_LENGTH = 0.7;

    /** The distance in kilometres, as a plain decimal text with up to three places. */
    public static String getDistance(int steps) {
        // 1234 steps times 0.7 is 863.8 m, which rounds to 864; divided by 1000.0 that is 0.864.
        // 1000 steps gives "0.7", because the double's text drops trailing zeros.
        return String.valueOf(Math.round(steps * STEP_LENGTH) / 1000.0);
    }
}
