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
    protected Point source = null;
    protected Route neighbors = null;
    /**
     * Starts well above the other counters; no code shown here changes it, so any ranking that
     * reads it sees 1000 until set elsewhere.
     */
    protected int walkCost = 1000;
    protected int queueSize = 0;
    protected int turnCount = 0;
    protected int pathCost = 0;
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
        return this.queueSize != 0 || this.turnCount != 0;
    }

    protected final int pendingCount()
    {
        // Sum of both counters
        return this.queueSize + this.turnCount;
    }
}
