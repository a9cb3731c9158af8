package com.ixnevo.campaign;

import com.ixnevo.pathfinding.Point;

public final class NeighborOffsets {
    public static int[][] getOffsets(int code) { return null; }
    public static int rangeMax(int code) { return 0; }
    public static boolean isInRange(Point from, Point to, int code) { return false; }
}
