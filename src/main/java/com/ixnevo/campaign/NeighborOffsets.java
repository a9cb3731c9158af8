package com.ixnevo.campaign;

import com.ixnevo.pathfinding.Point;

/**
 * Static tables of (column, row) offsets that an attack reaches, by range code. Codes 0 to 5 are
 * filled Manhattan diamonds of that radius, 10 is the slightly shortened bow range and 11 the four
 * straight charge lines. Every table holds the origin; an unknown code gives the origin only.
 */
public final class NeighborOffsets {
    /**
     * Built once at class load. getOffsets returns these arrays themselves, so callers share them
     * and must not change them.
     */
    private static final int[][][] DIAMONDS = {
            diamond(0), diamond(1), diamond(2), diamond(3), diamond(4), diamond(5)
    };
    private static final int[][] SHORT_BOW = diamond(3);
    private static final int[][] CHARGE = lines(4);

    public static int[][] getOffsets(int code) {
        // Codes 0 to 5 index the diamonds directly.
        if (code >= 0 && code < DIAMONDS.length) {
            return DIAMONDS[code];
        }
        switch (code) {
            case 10:
                return SHORT_BOW;
            case 11:
                return CHARGE;
            default:
                // Any other code, negative ones included, reaches the origin only.
                return DIAMONDS[0];
        }
    }

    /**
     * Largest Manhattan distance in the code's table, for comparing with Point.distanceTo.
     */
    public static int rangeMax(int code) {
        // Code 3 gives 3 and code 11 gives 4.
        int[][] offsets = getOffsets(code);
        int max = 0;
        for (int i = 0; i < offsets.length; i++) {
            max = Math.max(max, Math.abs(offsets[i][0]) + Math.abs(offsets[i][1]));
        }
        return max;
    }

    /**
     * Compares offsets exactly, so code 11 misses (1,1) though its distance 2 is under 4.
     */
    public static boolean isInRange(Point from, Point to, int code) {
        int dx = to.getCol() - from.getCol();
        int dy = to.getRow() - from.getRow();
        int[][] offsets = getOffsets(code);
        for (int i = 0; i < offsets.length; i++) {
            if (offsets[i][0] == dx && offsets[i][1] == dy) {
                return true;
            }
        }
        return false;
    }

    // All offsets with |dx| + |dy| <= radius, row by row.
    private static int[][] diamond(int radius) {
        // 2r(r+1)+1 cells: radius 2 gives 13.
        int[][] offsets = new int[2 * radius * (radius + 1) + 1][];
        int n = 0;
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                if (Math.abs(dx) + Math.abs(dy) <= radius) {
                    offsets[n++] = new int[] { dx, dy };
                }
            }
        }
        return offsets;
    }

    // The origin, then 1 to length tiles north, east, south and west.
    private static int[][] lines(int length) {
        // 4 * 4 + 1 = 17 entries; distance k fills 4k-3 to 4k as north, east, south, west.
        int[][] offsets = new int[4 * length + 1][];
        offsets[0] = new int[] { 0, 0 };
        for (int k = 1; k <= length; k++) {
            offsets[4 * k - 3] = new int[] { 0, -k };
            offsets[4 * k - 2] = new int[] { k, 0 };
            offsets[4 * k - 1] = new int[] { 0, k };
            offsets[4 * k] = new int[] { -k, 0 };
        }
        return offsets;
    }
}
