package com.ixnevo.actions;

import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import java.util.ArrayList;

/**
 * Collects the cells around a source point that lie within range,
 * are no farther from the target than the source, and pass the map check.
 */
final class CandidateList extends ArrayList
{
    public CandidateList(GameContext game, Point source, int maxRange, Point target)
    {
        // Scan all cells within max range that are no farther from the target
        for (int dx = -maxRange; dx <= maxRange; ++dx)
            for (int dy = -maxRange; dy <= maxRange; ++dy)
            {
                // Cells outside the map are still built here; the map check below decides whether
                // they are kept.
                Point cell = new Point(source.getCol() + dx, source.getRow() + dy);

                // A cell stays only if it does not move away from the target, lies within maxRange
                // of the source, and the map reports it free; the source itself passes the first
                // two tests.
                if (cell.distanceTo(target) <= source.distanceTo(target)
                        && cell.distanceTo(source) <= maxRange
                        && game.rules.isTileFree(cell.getCol(), cell.getRow()))
                {
                    // Distance is stored once so sorting does not recompute it.
                    this.add(new Candidate(this, cell, cell.distanceTo(target)));
                }
            }
    }

    protected final void run()
    {
        // Sort candidates by distance to the target
        new CandidateSorter(this, this);
    }
}
