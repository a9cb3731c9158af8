package com.ixnevo.actions;

import com.ixnevo.pathfinding.Point;

/**
 * A movement candidate cell with its distance to the target.
 */
public final class Candidate
{
    final CandidateList owner;
    public Point cell;
    public int distance;

    /**
     * Fields are kept as given; p is not checked for null.
     */
    public Candidate(CandidateList owner, Point p, int distance)
    {
        this.owner = owner;
        this.cell = p;
        this.distance = distance;
    }
}
