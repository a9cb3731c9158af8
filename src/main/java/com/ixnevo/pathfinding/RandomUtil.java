/*
 * Draws uniform random ints from min to max, both inclusive, using one shared Random.
 */
package com.ixnevo.pathfinding;

import java.util.Random;

public final class RandomUtil {
    private static final Random random = new Random();

    public static int randomInRange(int min, int max) {
        return random.nextInt(max + 1 - min) + min;
    }
}
