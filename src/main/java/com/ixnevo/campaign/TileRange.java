package com.ixnevo.campaign;

import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;

public final class TileRange {
    public static Route getArea(Point center, int code) { return null; }
}
