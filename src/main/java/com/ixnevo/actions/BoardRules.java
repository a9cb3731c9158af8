/*
 * Declares the board operations the game relies on: tile ranges a unit can reach, adjacency and
 * free-tile checks, straight-step path tests, selection and cursor lookups, and applying damage,
 * position changes and attacks.
 */
package com.ixnevo.actions;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;

public interface BoardRules {
    Route getReachableTiles(Unit unit, Point pathTile, int radius);

    Unit findAdjacentUnit(Point pathTile);

    void selectUnit(Unit unit);

    void damageUnit(Unit unit, int damage);

    void setUnitPosition(Unit unit, int x, int y);

    /**
     * In the shown implementation, the first int is spread and scaled into base damage, and the
     * second chooses which defender stat reduces it.
     */
    void attack(Unit source, Unit target, int counterAttack, int inflictedStatus, int dependency, boolean sourceMagic, boolean useRect, boolean knockbackFlag);

    boolean isTileFree(int col, int row);

    boolean hasClearPath(Point from, Point to);

    boolean canAttack(Unit attacker, Unit target);

    Route getExpandedRange(Point start, int maxRange);

    Unit getSelectedUnit();

    Point getCursorTile();

    Unit getHoveredUnit();
}
