/*
 * Append-only list of arcs; findRoute records them, and buildPath scans them in insertion order.
 */
package com.ixnevo.pathfinding;

import java.util.ArrayList;
import java.util.Iterator;

public final class RouteList {
    private ArrayList routes = new ArrayList();

    public final Iterator iterator() {
        return routes.iterator();
    }

    public final void addRoute(Route route) {
        routes.add(route);
    }
}
