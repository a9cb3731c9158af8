/*
 * An ordered list of grid points that serves as a path, as an open or closed set, and as the
 * walkable cells that findRoute searches. findRoute runs A* over this route's points, treating
 * points at Manhattan distance 1 as neighbours with step cost 1. It keeps costs and estimates in
 * Hashtables keyed by Point and records each improvement as a two-point arc in a RouteList. When
 * the goal is taken from the open list, buildPath follows those arcs back to produce the path.
 */
package com.ixnevo.pathfinding;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public final class Route {
    private ArrayList points = new ArrayList();

    /**
     * An unrecorded point gets 1000000, so any recorded cost below that compares lower.
     */
    private static int costOf(Hashtable costs, Point point) {
        Object cost = costs.get(point);
        if (cost == null) {
            return 1000000;
        }
        return ((Integer) cost).intValue();
    }

    /**
     * A linear scan in which only a strictly lower cost replaces min, so on ties the earliest
     * point wins; an empty route returns null.
     */
    private static Point extractMin(Route route, Hashtable costs) {
        Point min = null;
        int minCost = 0;
        Iterator i = route.points.iterator();
        while (i.hasNext()) {
            Point point = (Point) i.next();
            int pointMin = costOf(costs, point);

            if (min == null || pointMin < minCost) {
                minCost = pointMin;
                min = point;
            }
        }
        return min;
    }

    // Walks the recorded arcs backwards from the end point, prepending each predecessor to the path.
    private static Route buildPath(RouteList routes, Point start, Point end, Route path) {
        // Each pass takes the newest arc ending at the current end point, the one of lowest cost;
        // if none matches, the path is unreachable and null is returned.
        while (true) {
            Iterator i = routes.iterator();
            Route route = null;
            while (i.hasNext()) {
                Route arc = (Route) i.next();
                if (arc.last().equals(end)) {
                    route = arc;
                }
            }
            if (route == null) {
                return null;
            }

            if (route.first().equals(start)) {
                return path;
            }

            // Start itself is never added, so the result holds end and its predecessors but not
            // start. Example: arcs (0,0)->(0,1) and (0,1)->(0,2) with start (0,0) give [(0,1),
            // (0,2)].
            path.points.add(0, route.first());
            end = route.first();
        }
    }

    public final Point removeFirst() {
        // Throws IndexOutOfBoundsException on an empty route; removing by object drops the first
        // equal element, which is the one at index 0.
        Point point = (Point) points.get(0);
        points.remove(point);
        return point;
    }

    public final Point pointAt(int index) {
        return (Point) points.get(index);
    }

    // A* search over the points of this route; a range of -1 means unlimited.
    public final Route findRoute(Point start, Point end, int range) {
        Route openList = new Route();
        Route closedList = new Route();
        Hashtable costs = new Hashtable();
        Hashtable estimateCosts = new Hashtable();
        Hashtable heuristics = new Hashtable();
        RouteList arcs = new RouteList();
        Route path = new Route();

        // The path starts holding only end, and buildPath prepends the earlier steps.
        path.addPoint(end);

        // If this route holds a point equal to start, that instance replaces the caller's start
        // from here on.
        Iterator i = points.iterator();
        while (i.hasNext()) {
            Point point = (Point) i.next();
            if (point.equals(start)) {
                start = point;
                break;
            }
        }

        openList.addPoint(start);

        // The g cost of start is 0, and both its heuristic and its estimate start at its Manhattan
        // distance to end.
        costs.put(start, new Integer(0));

        heuristics.put(start, new Integer(start.distanceTo(end)));
        estimateCosts.put(start, new Integer(start.distanceTo(end)));

        while (!openList.points.isEmpty()) {
            Point extractedMin = extractMin(openList, estimateCosts);
            // When start equals end, it is taken first and no arc ends at it, so null comes back.
            if (extractedMin.equals(end)) {
                Route route = buildPath(arcs, start, end, path);
                // Path size equals the step count because start is left out, so range limits
                // steps: a three-step path passes range 3 and fails range 2.
                return (route == null || range == -1 || route.points.size() <= range) ? route : null;
            }

            openList.points.remove(extractedMin);
            closedList.addPoint(extractedMin);

            Iterator j = points.iterator();
            while (j.hasNext()) {
                Point point = (Point) j.next();
                // Neighbours come only from this route's points, so start need not be among them,
                // but every later step must be.
                if (extractedMin.distanceTo(point) == 1 && !closedList.contains(point)) {
                    boolean inOpen = false;
                    // The step cost is always 1 here, since only neighbours at distance 1 reach
                    // this line.
                    int tentativeCost = costOf(costs, extractedMin) + extractedMin.distanceTo(point);

                    if (!openList.contains(point)) {
                        // Range also prunes by straight Manhattan distance from start; a point
                        // skipped here can still be added later from another expanded point while
                        // it is not closed.
                        if (range == -1 || point.distanceTo(start) <= range) {
                            openList.addPoint(point);
                            heuristics.put(point, new Integer(point.distanceTo(end)));
                            inOpen = true;
                        }
                    } else {
                        // An already open point only gets a new arc when the new cost is strictly
                        // lower; older arcs stay in the list, and the path is built from the newest.
                        if (tentativeCost < costOf(costs, point)) {
                            inOpen = true;
                        }
                    }

                    if (inOpen) {
                        Route arc = new Route();
                        arc.addPoint(extractedMin);
                        arc.addPoint(point);
                        arcs.addRoute(arc);

                        costs.put(point, new Integer(tentativeCost));
                        // The estimate is f = g + h; for example, g of 2 and a distance of 3 to
                        // end give 5.
                        estimateCosts.put(point, new Integer(costOf(costs, point) + costOf(heuristics, point)));
                    }
                }
            }
        }
        // The open list ran out without reaching end, so there is no path.
        return null;
    }

    public final void addPoint(Point point) {
        points.add(point);
    }

    public final void clear() {
        points.clear();
    }

    public final boolean contains(Point point) {
        return points.contains(point);
    }

    /**
     * Returns null instead of throwing when the route is empty; last below does the same.
     */
    public final Point first() {
        Point point = null;
        try {
            point = (Point) points.get(0);
        } catch (Exception e) {
        }
        return point;
    }

    /**
     * Matches by coordinates with isAt and stops at the first hit.
     */
    public final boolean containsAt(Point point) {
        boolean found = false;

        int i = 0;
        while (true) {
            if (i < points.size()) {
                if (((Point) points.get(i)).isAt(point.getCol(), point.getRow())) {
                    found = true;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        return found;
    }

    @Override
    public final Object clone() {
        // The copy holds the same Point objects, not copies, and drops null entries.
        Route copy = new Route();
        copy.points = new ArrayList();

        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) != null) {
                copy.points.add(points.get(i));
            }
        }
        return copy;
    }

    public final Point last() {
        Point point = null;
        try {
            point = (Point) points.get(points.size() - 1);
        } catch (Exception e) {
        }
        return point;
    }

    public final boolean isEmpty() {
        return points.isEmpty();
    }

    public final int size() {
        return points.size();
    }

    /**
     * Iterates over the live internal list.
     */
    public final Iterator iterator() {
        return points.iterator();
    }
}
