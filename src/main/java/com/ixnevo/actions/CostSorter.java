package com.ixnevo.actions;

import com.ixnevo.pathfinding.QuickSorter;
import java.util.ArrayList;

/**
 * Orders PathNodes by cost, breaking ties on the distance
 * from each node's source to its target.
 */
final class CostSorter extends QuickSorter
{
    final PathNodeList owner;

    public CostSorter(PathNodeList owner, ArrayList list)
    {
        super(list);
        this.owner = owner;
    }

    @Override
    public final boolean compare(Object o1, Object o2)
    {
        // Ties fall back to source-to-target distance, shorter first; costs themselves rank higher
        // first through >=.
        if (((PathNode) o1).cost == ((PathNode) o2).cost)
        {
            // Same cost -> compare source-to-target distances
            PathNode first = (PathNode) o1;
            PathNode second = (PathNode) o2;

            return first.origin.distanceTo(first.target) <= second.origin.distanceTo(second.target);
        }
        // Otherwise compare the costs
        return ((PathNode) o1).cost >= ((PathNode) o2).cost;
    }
}
