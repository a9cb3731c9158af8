package com.ixnevo.actions;

import com.ixnevo.pathfinding.QuickSorter;
import java.util.ArrayList;

/**
 * Orders PathNodes by their heuristic value.
 */
final class HeuristicSorter extends QuickSorter
{
    final PathNodeList owner;

    public HeuristicSorter(PathNodeList owner, ArrayList list)
    {
        super(list);
        this.owner = owner;
    }

    /**
     * Higher heuristic ranks first through >=; equal values compare true.
     */
    @Override
    public final boolean compare(Object o1, Object o2)
    {
        // Compare by heuristic value
        return ((PathNode) o1).heuristic >= ((PathNode) o2).heuristic;
    }
}
