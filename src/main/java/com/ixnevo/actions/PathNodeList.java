package com.ixnevo.actions;

import com.ixnevo.battle.Unit;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collection of PathNode entries that can be sorted by cost or by heuristic.
 */
final class PathNodeList extends ArrayList
{
    /**
     * Nodes with null source or target fail only when costs tie, since only then are distances
     * read.
     */
    public final void sortByCost()
    {
        // Sort by path cost, ties broken by source-to-target distance
        new CostSorter(this, this);
    }

    /**
     * Every node gets the same position from source; a null source throws on the first node of a
     * non-empty list.
     */
    protected final void assignSource(Unit source)
    {
        // Set a common source position for all nodes being evaluated
        Iterator iterator = this.iterator();

        while (iterator.hasNext())
            ((PathNode) iterator.next()).origin = source.getPosition();
    }

    public final void sortByHeuristic()
    {
        // Sort by heuristic value
        new HeuristicSorter(this, this);
    }
}
