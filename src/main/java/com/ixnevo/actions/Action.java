package com.ixnevo.actions;

import com.ixnevo.campaign.Stage;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.skill.Skill;

/**
 * Represents a queued game action with type, payload, and scheduling.
 * Used by ActionQueue for deferred execution of stage logic.
 */
public final class Action
{
    /**
     * type / 100 is the priority group used by ActionQueue, for example 203 is group 2 and 1102 is
     * group 11.
     */
    public int type;
    public int value;
    public int x;
    public int y;
    public Object arg1;
    public Object arg2;
    public Object arg3;
    public Point cell;
    public Skill skill;
    public Stage stage;
    /**
     * Only read for type 200, as a pause in milliseconds.
     */
    public long delay;
    /**
     * When true, ActionQueue goes straight on to the next entry if it is in the same group.
     */
    public boolean immediate = false;
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
}
