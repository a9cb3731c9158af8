package com.ixnevo.actions;

import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;

/**
 * Holds a source and target position together with the counters
 * used to rank it against other entries.
 */
public final class PathNode
{
    protected Point target = null;
    protected Point origin = null;
    protected Route map = null;
    /**
     * Starts well above the other counters; no code shown here changes it, so any ranking that
     * reads it sees 1000 until set elsewhere.
     */
    protected int maxCost = 1000;
    protected int pendingAttacks = 0;
    protected int pendingMoves = 0;
    protected int cost = 0;
    protected int heuristic = 0;
    protected boolean visited = false;

    protected PathNode()
    {
    }

    /**
     * True exactly when pendingCount() is non-zero, assuming neither counter goes negative.
     */
    protected final boolean hasPendingWork()
    {
        // Returns true if either counter is non-zero
        return this.pendingAttacks != 0 || this.pendingMoves != 0;
    }

    protected final int pendingCount()
    {
        // Sum of both counters
        return this.pendingAttacks + this.pendingMoves;
    }
}
