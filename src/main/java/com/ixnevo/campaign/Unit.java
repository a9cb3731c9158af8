package com.ixnevo.campaign;

import com.ixnevo.pathfinding.Point;

/**
 * Used to load an caracter unit base information
 */
public final class Unit {

    /**
     * Units always start unavailable; the chapter marks them available later.
     */
    public Unit(final int id, final int parentId, final String unitName, final int level, final int status, final int x, final int y) {
        super();
        this.id = id;
        this.parentId = parentId;
        this.name = unitName;
        this.level = level;
        this.available = false;
        this.status = status;
        // A new Point is made, so the unit does not share it with the caller.
        this.position = new Point(x, y);
    }

    /** unit id */
    public int id;
    /** parent id */
    public int parentId;
    /** unit name */
    public String name;
    /** level */
    public int level;
    /** whether the unit is available */
    public boolean available;
    /** unit status */
    public int status;
    /** position on the field */
    public Point position;
}
