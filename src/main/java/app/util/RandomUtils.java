/*
 * Uniform integers over an inclusive range, drawn from one shared Random.
 */
package app.util;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** A number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // For min 3 and max 5, nextInt(3) gives 0..2, so the result is 3..5.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
