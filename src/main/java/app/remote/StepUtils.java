/*
 * Returns DistanceUtils.getDistance for the step count, so the saved text is whatever that method
 * gives.
 */
package app.remote;

import modules.pedometer.core.util.DistanceUtils;

/**
 * The text saved with a day's step count: its distance column.
 */
public class StepUtils {
    public static String encode(int steps) {
        return DistanceUtils.getDistance(steps);
    }
}
