package com.ixnevo.campaign;

import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;

/**
 * The tiles a skill hits around a point, by its targets code: 1 the tile, 2 the tile and its four
 * neighbours, 3 the 3x3 square, 4 (up to 4 targets) the 2x2 square reaching east and south. Any
 * other code gives the tile alone. The points are not checked against the map.
 */
public final class TileRange {
    private static final int[][][] AREAS = {
            { { 0, 0 } },
            { { 0, 0 } },
            { { 0, 0 }, { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } },
            { { 0, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 }, { -1, 0 }, { 1, 0 }, { -1, 1 }, { 0, 1 }, { 1, 1 } },
            { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 1 } }
    };

    /**
     * The center comes first, then the other tiles as new points.
     */
    public static Route getArea(Point center, int code) {
        // Code 0 and codes out of range fall back to entry 0; entries 0 and 1 are the same single
        // tile.
        int[][] area = code > 0 && code < AREAS.length ? AREAS[code] : AREAS[0];
        Route route = new Route();
        for (int i = 0; i < area.length; i++) {
            // Near the edge the points leave the map: center (0,0) with code 3 gives (-1,-1).
            route.addPoint(new Point(center.getCol() + area[i][0], center.getRow() + area[i][1]));
        }
        return route;
    }
}
