package com.ixnevo.actions;

import com.ixnevo.pathfinding.QuickSorter;
import java.util.ArrayList;

/**
 * Orders movement candidates by distance to the target.
 */
final class CandidateSorter extends QuickSorter
{
    final CandidateList owner;

    public CandidateSorter(CandidateList owner, ArrayList list)
    {
        super(list);
        this.owner = owner;
    }

    /**
     * Uses <= so equal distances compare true; the order of ties rests on how QuickSorter uses
     * this result.
     */
    @Override
    public final boolean compare(Object o1, Object o2)
    {
        // Compare by distance to the target
        return ((Candidate) o1).distance <= ((Candidate) o2).distance;
    }
}
