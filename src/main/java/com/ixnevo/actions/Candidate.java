package com.ixnevo.actions;

import com.ixnevo.pathfinding.Point;

/**
 * A movement candidate cell with its distance to the target.
 */
public final class Candidate
{
    final CandidateList owner;
    public Point p;
    public int distance;

    /**
     * Fields are kept as given; p is not checked for null.
     */
    public Candidate(CandidateList owner, Point p, int distance)
    {
        this.owner = owner;
        this.p = p;
        this.distance = distance;
    }
}
