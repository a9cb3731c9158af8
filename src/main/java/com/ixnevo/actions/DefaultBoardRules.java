package com.ixnevo.actions;

import com.ixnevo.battle.SortableUnitList;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.Faction;
import com.ixnevo.campaign.Marker;
import com.ixnevo.campaign.NeighborOffsets;
import com.ixnevo.campaign.Stage;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.item.Item;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;
import com.ixnevo.pathfinding.Route;
import com.ixnevo.pathfinding.RouteList;
import com.ixnevo.skill.SkillFactory;

import java.util.Iterator;

/**
 * DefaultBoardRules
 * Movement, range and combat rules for units on the board.
 */
public class DefaultBoardRules implements BoardRules {
    // References to shared subsystems
    protected SortableUnitList playerUnits;
    protected SortableUnitList enemyUnits;
    protected SortableUnitList reserveUnits;
    protected SortableUnitList graveyard;
    protected Unit selected = null; // currently selected unit
    protected RouteList highlightedTiles = null;
    protected GameContext game; // application context
    protected TileMap map; // terrain data
    protected ActionQueue actionQueue; // queue for stage actions and animations
    protected UnitManager unitGrid; // tile grid that tracks unit positions
    protected Point cursor; // cursor tile
    protected Marker lastResult;

    public DefaultBoardRules(GameContext gameContext) {
        // Store the game context and grab subsystem references
        this.game = gameContext;
        this.map = this.game.tileMap;
        this.actionQueue = this.game.actionQueue;
        this.unitGrid = this.game.board;
        this.highlightedTiles = new RouteList();
        this.cursor = new Point(0, 0);
        this.lastResult = new Marker();
    }

    /**
     * Rolls within base ± base/10, using integer division. For base 25, variance is 2 and the roll
     * falls in 23..27. For bases below 10, variance is 0 and the result is always base.
     */
    private static int rollSpread(int base) {
        // Expand roll by ±10% and clamp to at least 0
        int variance = base / 10;
        return Math.max(0, RandomUtil.randomInRange(base - variance, base + variance));
    }

    /**
     * Level-scaled damage, never negative. Attacker level 12 against target level 10 gives 114%,
     * so power 50 deals 57.
     */
    private static int computeDamage(Unit attacker, Unit target, int power) {
        // Each level the attacker leads adds or subtracts 7% from base damage
        int percent = (attacker.getLevel() - target.getLevel()) * 7 + 100;

        // On easier difficulties, damage against allies (and bosses unless flag B is set)
        // drops by 20 points per negative difficulty step
        if ((target.isAlly() || (target.isBoss() && !Faction.isAllyNeutralHostile())) && GameOptions.difficulty < 0) {
            // At difficulty -2 this subtracts 40 points, so an even-level hit on an ally or
            // qualifying boss lands at 60%.
            percent += GameOptions.difficulty * 20;
        }

        // The product is taken before dividing, so fractions are truncated only once, at the end.
        return Math.max(0, percent * power / 100);
    }

    /**
     * Adds (tx, ty) only if it is not the origin, lies within maxDist Manhattan steps and is
     * walkable with no unit on it.
     */
    private void addMoveIfReachable(Route candidates, Point origin, int tx, int ty, int maxDist) {
        // Reject the origin tile and tiles that are too far away
        if (origin.isAt(tx, ty) || origin.manhattanDistance(tx, ty) > maxDist) {
            return;
        }
        if (!isTileFree(tx, ty)) {
            return;
        }
        candidates.addPoint(new Point(tx, ty));
    }

    /**
     * damage arrives as a negative number. It is added to defender.cooldown, not to HP, so every
     * death check here reads getHp() + cooldown.
     */
    private void applyHit(Unit attacker, Unit defender, int damage, int skillId, boolean isGroup, boolean isMagic, boolean isExtra) {
        // Record the pending HP change on the defender (negative = HP lost)
        defender.cooldown += damage;

        // If the hit kills the defender, queue a stop action for them
        if (defender.getHp() + defender.cooldown <= 0) {
            // Queued ahead of the animations, so the stop is in place before the hit is shown.
            this.actionQueue.queueUnitStop(defender);
        }

        // These five skill ids move the attacker onto the defender's tile. Other skills only move
        // it for a non-extra hit.
        boolean isAoe = skillId == 101 || skillId == 103 || skillId == 102 || skillId == 100 || skillId == 108;
        if (!isAoe) {
            if (!isExtra) {
                // Move the attacker into place, then animate
                this.game.actionQueue.queueUnitMoveTo(attacker, defender.getPosition());
                this.game.actionQueue.queueAnimationAsync(skillId, defender.getCol(), defender.getRow(), null, null, null, false);
            } else {
                // Extra hit — just play the animation without repositioning
                this.game.actionQueue.queueAnimationAsync(skillId, defender.getCol(), defender.getRow(), null, null, null, true);
            }
        } else {
            this.game.actionQueue.queueUnitMoveTo(attacker, defender.getPosition());
            // Skill 100 moves without the position snap that the other area skills get.
            if (skillId != 100) {
                this.actionQueue.queueUnitSetPosition(attacker, defender.getCol(), defender.getRow());
            }
            this.game.actionQueue.queueAnimationAsync(skillId, defender.getCol(), defender.getRow(), null, null, null, false);
        }

        // Skill 100 is left out here, so it is not snapped back afterwards.
        if (skillId == 101 || skillId == 103 || skillId == 102 || skillId == 108) {
            // After the animation, snap the attacker back to its own tile
            this.actionQueue.queueUnitSetPosition(attacker, attacker.getCol(), attacker.getRow());
        }

        // Magic hits use the async damage popup and a unit flag. Other hits defer the popup and
        // queue a delay.
        if (isMagic) {
            this.game.actionQueue.queueAnimationAsync(3, defender.getCol(), defender.getRow(),
                    new Integer(damage), new Boolean(isGroup), null, false);
            this.game.actionQueue.restoreHp(defender, damage);
        } else {
            this.game.actionQueue.queueAnimationDeferred(3, defender.getCol(), defender.getRow(),
                    Integer.valueOf(damage), Boolean.valueOf(isGroup), null, true);
            this.game.actionQueue.applyHpChange(defender, damage);
        }

        // Loot drops once per unit when camp 0 defeats an opposing unit
        if (defender.getHp() + defender.cooldown <= 0 && attacker.getCamp() == 0
                && Faction.getRelation(attacker.getCamp(), defender.getCamp()) && !defender.selected) {
            // Marking the defender stops a second loot roll when it takes more hits after its HP
            // is already at zero.
            defender.selected = true;

            // 7% drop chance, or 40% per aura level when the defender has one
            int dropChance = 7;
            if (defender.getAuraLevel() > 0) {
                // Aura level 3 or more gives 120%, so a drop is certain.
                dropChance = 40 * defender.getAuraLevel();
            }

            String lootDisplay;
            if (RandomUtil.randomInRange(1, 100) <= dropChance) {
                // Roll for a drop from the fallen enemy
                Item dropped = ItemInventory.generateLoot(defender, defender.getLevel() - 2, defender.getLevel() + 1);
                this.game.player.addItem(dropped.type, dropped.tier);
                lootDisplay = ItemInventory.kindName(dropped.type);
                // Higher item types are marked with one or two stars
                if (dropped.type >= 80) {
                    lootDisplay = lootDisplay + "**";
                } else if (dropped.type >= 50) {
                    lootDisplay = lootDisplay + "*";
                }
            } else {
                // No item dropped — give gold based on the defender's level
                int goldDrop = RandomUtil.randomInRange(defender.getLevel() / 2, defender.getLevel() + 9);
                Unit.setGold(Unit.getGold() + goldDrop);
                lootDisplay = goldDrop + " Gold";
            }

            // Show the loot notification at the defender
            this.game.actionQueue.queueAnimationFinal(5, defender.getCol(), defender.getRow(),
                    lootDisplay, null, null, true);
        }

        // If the attacker is alive and can level up, queue the level-up display
        if (attacker.getHp() > 0 && attacker.canLevelUp()) {
            this.game.actionQueue.playLevelUp(attacker.getCol(), attacker.getRow());
            this.game.actionQueue.checkLevelUp(attacker);
        }
    }

    /**
     * The third argument picks which stat reduces the hit. Any value other than 1..3 leaves damage
     * unchanged. A stat of 30 cuts 50 damage to 35.
     */
    private static int reduceByTerrain(Unit target, int damage, int terrain) {
        // Each type is resisted by its own stat, capped at 100%
        int reductionPct;
        switch (terrain) {
            case 1:
                reductionPct = Math.min(100, target.getParry());
                break;
            case 2:
                reductionPct = Math.min(100, target.getCrit());
                break;
            case 3:
                reductionPct = Math.min(100, target.getLuck());
                break;
            default:
                reductionPct = 0;
                break;
        }
        return Math.max(0, damage - (reductionPct * damage / 100));
    }

    private Unit unitAt(int tx, int ty) {
        return unitGrid.unitAt(tx, ty);
    }

    /**
     * True only when the destination holds a unit that has not moved. An empty tile always gives
     * false.
     */
    private boolean isTileOpenFor(Unit unit, Point destination) {
        // Valid if a unit that has not moved sits there
        // and the acting unit can reach that tile
        return unitAt(destination.getCol(), destination.getRow()) != null
                && !unitAt(destination.getCol(), destination.getRow()).hasMoved()
                && unit.canReach(destination);
    }

    /**
     * The tier is added as a kill bonus, so units below the average level gain 2 exp instead of 1.
     */
    private int tierOf(Unit unit) {
        // 1 if the unit is at or above the average level, else 2
        return unit.getLevel() - this.game.battle.getArmySize() >= 0 ? 1 : 2;
    }

    /**
     * Sweeps four quadrants around the center. Tiles outside the Manhattan radius, the center
     * itself and tiles that are blocked or occupied are dropped. A tile on the center row or
     * column can be offered by more than one sweep.
     */
    public final Route tilesInRadius(Point center, int radius) {
        Route result = new Route();
        int cx = center.getCol();
        int cy = center.getRow();

        for (int tx = cx - radius; tx < cx; tx++) {
            for (int ty = cy - radius; ty <= cy; ty++) {
                addMoveIfReachable(result, center, tx, ty, radius);
            }
        }
        for (int tx = cx + radius; tx >= cx; tx--) {
            for (int ty = cy - radius; ty <= cy; ty++) {
                addMoveIfReachable(result, center, tx, ty, radius);
            }
        }
        for (int tx = cx - radius; tx < cx; tx++) {
            for (int ty = cy + radius; ty > cy; ty--) {
                addMoveIfReachable(result, center, tx, ty, radius);
            }
        }
        for (int tx = cx + radius; tx >= cx; tx--) {
            for (int ty = cy + radius; ty > cy; ty--) {
                addMoveIfReachable(result, center, tx, ty, radius);
            }
        }
        return result;
    }

    @Override
    public final Route getReachableTiles(Unit unit, Point position, int moveRange) {
        // Gather all tiles within range, include the unit's current tile,
        // then keep only those that have a valid path from the given position
        Route rectTiles = tilesInRadius(position, moveRange);
        // The unit's own tile is added even though the radius sweep never includes the center, so
        // a path can start on it.
        rectTiles.addPoint(unit.getPosition());
        Route validTiles = new Route();

        Iterator it = rectTiles.iterator();
        while (it.hasNext()) {
            Point candidate = (Point) it.next();
            // Tiles already covered by an earlier path skip the route search.
            if (validTiles.contains(candidate)) {
                continue;
            }
            // Route search runs only over the collected tiles, so paths cannot pass through
            // blocked or occupied tiles.
            Route path = rectTiles.findRoute(position, candidate, moveRange);
            if (path != null) {
                Iterator it2 = path.iterator();
                while (it2.hasNext()) {
                    Point waypoint = (Point) it2.next();
                    if (!validTiles.contains(waypoint)) {
                        validTiles.addPoint(waypoint);
                    }
                }
            }
        }
        return validTiles;
    }

    public final Route findPathTo(Unit unit, Point target, boolean doLookahead) {
        // Can't path to yourself
        if (unit.getPosition().equals(target)) {
            return null;
        }
        int moveRange = unit.getMove();
        // Only return a path if the target is within the unit's move range
        if (unit.getDistanceTo(target) <= moveRange) {
            Route reachable = tilesInRadius(unit.getPosition(), moveRange);
            // Lookahead adds an occupied or blocked target so that a route can end on it.
            if (doLookahead && !reachable.contains(target)) {
                reachable.addPoint(target);
            }
            return reachable.findRoute(unit.getPosition(), target, moveRange);
        }
        return null;
    }

    @Override
    public final Unit findAdjacentUnit(Point position) {
        // Check the four orthogonal neighbours: col+1, col-1, row+1, row-1
        Unit result = unitGrid.unitAt(position.getCol() + 1, position.getRow());
        if (result == null) {
            result = unitGrid.unitAt(position.getCol() - 1, position.getRow());
            if (result == null) {
                result = unitGrid.unitAt(position.getCol(), position.getRow() + 1);
                if (result == null) {
                    result = unitGrid.unitAt(position.getCol(), position.getRow() - 1);
                    if (result == null) {
                        return null;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final void selectUnit(Unit unit) {
        this.selected = unit;
        // Snap the cursor to the unit's tile when selecting a real unit;
        // leave it in place when deselecting (null)
        if (unit != null) {
            this.cursor.setPosition(unit.getCol(), unit.getRow());
        }
    }

    public final boolean canMoveTo(Unit unit, Point destination) {
        if (unit == null) {
            return false;
        }
        unit.getPosition();
        return isTileOpenFor(unit, destination);
    }

    @Override
    public final boolean canAttack(Unit attacker, Unit defender) {
        if (attacker == null || defender == null) {
            return false;
        }
        attacker.getPosition();
        return isTileOpenFor(attacker, defender.getPosition());
    }

    /**
     * Despite the name, this returns the experience given for a hit. Average level 10: a level 4
     * unit gives 18 and a level 13 unit gives 1. The result is never below 1.
     */
    public final int movementCost(Unit unit) {
        // Experience reward: grows as the unit falls below the average level
        int cost;
        int levelDiff = unit.getLevel() - this.game.battle.getArmySize();

        if (levelDiff >= 3) {
            cost = 1;
        } else if (levelDiff == 2) {
            cost = 2;
        } else if (levelDiff == 1) {
            cost = 3;
        } else if (levelDiff == 0) {
            cost = 7;
        } else if (levelDiff >= -2) {
            cost = 10;
        } else if (levelDiff >= -5) {
            cost = 13;
        } else if (levelDiff >= -8) {
            cost = 18;
        } else {
            cost = 28;
        }

        // Units of level 8 and above earn a little less
        if (cost >= 7) {
            if (unit.getLevel() >= 12) {
                cost -= 2;
            } else if (unit.getLevel() >= 8) {
                cost--;
            }
        }
        return Math.max(1, cost);
    }

    /**
     * range is checked only against 3, which adds the diagonals. Unmoved units at the center are
     * counted too, but the actor itself is not.
     */
    public final int countAdjacentAllies(Unit actor, Point center, int range) {
        int count = 0;

        // Any neighbour for which the relation check fails makes the result 0

        // Check col + 1
        Unit neighbor = unitGrid.unitAt(center.getCol() + 1, center.getRow());
        if (neighbor != null && neighbor != actor) {
            if (!Faction.getRelation(actor.getCamp(), neighbor.getCamp())) {
                return 0;
            }
            if (!neighbor.hasMoved()) {
                count++;
            }
        }

        // Check col - 1
        neighbor = unitGrid.unitAt(center.getCol() - 1, center.getRow());
        if (neighbor != null && neighbor != actor) {
            if (!Faction.getRelation(actor.getCamp(), neighbor.getCamp())) {
                return 0;
            }
            if (!neighbor.hasMoved()) {
                count++;
            }
        }

        // Check row - 1
        neighbor = unitGrid.unitAt(center.getCol(), center.getRow() - 1);
        if (neighbor != null && neighbor != actor) {
            if (!Faction.getRelation(actor.getCamp(), neighbor.getCamp())) {
                return 0;
            }
            if (!neighbor.hasMoved()) {
                count++;
            }
        }

        // Check row + 1
        neighbor = unitGrid.unitAt(center.getCol(), center.getRow() + 1);
        if (neighbor != null && neighbor != actor) {
            if (!Faction.getRelation(actor.getCamp(), neighbor.getCamp())) {
                return 0;
            }
            if (!neighbor.hasMoved()) {
                count++;
            }
        }

        // Range 3 also checks the four diagonal neighbours
        if (range == 3) {
            neighbor = unitGrid.unitAt(center.getCol() - 1, center.getRow() - 1);
            if (neighbor != null && neighbor != actor) {
                if (!Faction.getRelation(actor.getCamp(), neighbor.getCamp())) {
                    return 0;
                }
                if (!neighbor.hasMoved()) {
                    count++;
                }
            }
            neighbor = unitGrid.unitAt(center.getCol() + 1, center.getRow() - 1);
            if (neighbor != null && neighbor != actor) {
                if (!Faction.getRelation(actor.getCamp(), neighbor.getCamp())) {
                    return 0;
                }
                if (!neighbor.hasMoved()) {
                    count++;
                }
            }
            neighbor = unitGrid.unitAt(center.getCol() - 1, center.getRow() + 1);
            if (neighbor != null && neighbor != actor) {
                if (!Faction.getRelation(actor.getCamp(), neighbor.getCamp())) {
                    return 0;
                }
                if (!neighbor.hasMoved()) {
                    count++;
                }
            }
            neighbor = unitGrid.unitAt(center.getCol() + 1, center.getRow() + 1);
            if (neighbor != null && neighbor != actor) {
                if (!Faction.getRelation(actor.getCamp(), neighbor.getCamp())) {
                    return 0;
                }
                if (!neighbor.hasMoved()) {
                    count++;
                }
            }
        }
        return count;
    }

    public final Route neighborTiles(Point center, int range) {
        Route result = new Route();
        int cx = center.getCol();
        int cy = center.getRow();

        // Use a range-specific neighbour offset table
        int[][] offsets = NeighborOffsets.getOffsets(range);
        for (int i = 0; i < offsets.length; i++) {
            int nx = offsets[i][0] + cx;
            int ny = offsets[i][1] + cy;
            // Skip the center tile and any tiles that are not free
            if (center.isAt(nx, ny) || !isTileFree(nx, ny)) {
                continue;
            }
            result.addPoint(new Point(nx, ny));
        }
        return result;
    }

    @Override
    public final Route getExpandedRange(Point origin, int requestedRange) {
        // Start with all tiles in range and keep only those with a valid path,
        // so that terrain blockers are respected
        Route rectTiles = tilesInRadius(origin, requestedRange);
        Route validTiles = new Route();

        Iterator it = rectTiles.iterator();
        while (it.hasNext()) {
            Point candidate = (Point) it.next();
            if (validTiles.contains(candidate)) {
                continue;
            }
            Route path = rectTiles.findRoute(origin, candidate, requestedRange);
            if (path != null) {
                Iterator it2 = path.iterator();
                while (it2.hasNext()) {
                    Point waypoint = (Point) it2.next();
                    if (!validTiles.contains(waypoint)) {
                        validTiles.addPoint(waypoint);
                    }
                }
            }
        }
        return validTiles;
    }

    @Override
    public final Unit getSelectedUnit() {
        return selected;
    }

    public final TileMap getMap() {
        return this.map;
    }

    @Override
    public final Point getCursorTile() {
        return this.cursor;
    }

    @Override
    public final Unit getHoveredUnit() {
        // Look up whatever unit is on the tile held by the cursor
        return unitAt(this.game.cursor.getCol(), this.game.cursor.getRow());
    }

    @Override
    public final boolean isTileFree(int tx, int ty) {
        return this.map.isWalkable(tx, ty) && unitAt(tx, ty) == null;
    }

    @Override
    public final boolean hasClearPath(Point from, Point to) {
        // Walk from 'from' toward 'to', one axis step at a time,
        // checking that every intermediate tile is walkable and unoccupied
        Point cursor = new Point();
        cursor.setPosition(from.getCol(), from.getRow());

        // Moves along the column fully before the row, so only one L-shaped path is tested. Equal
        // endpoints return true at once.
        while (!cursor.equals(to)) {
            // Advance along col first, then row, until we match
            if (cursor.getCol() < to.getCol()) {
                cursor.shiftCol(1);
            } else if (cursor.getCol() > to.getCol()) {
                cursor.shiftCol(-1);
            } else if (cursor.getRow() < to.getRow()) {
                cursor.shiftRow(1);
            } else if (cursor.getRow() > to.getRow()) {
                cursor.shiftRow(-1);
            }

            // The destination itself is never checked, so an occupied target still counts as
            // clear.
            if (cursor.equals(to)) {
                // Reached destination with no blockers — path is clear
                return true;
            }
            // Any intermediate tile with a unit or blocked terrain breaks the path
            if (this.game.board.unitAt(cursor.getCol(), cursor.getRow()) != null
                    || !this.game.tileMap.isWalkable(cursor.getCol(), cursor.getRow())) {
                return false;
            }
        }
        // Reached destination without obstruction
        return true;
    }

    @Override
    public final void damageUnit(Unit target, int amount) {
        // A negative amount cancels the pending change recorded on the unit
        if (amount < 0) {
            // Subtracting a negative amount raises cooldown by the same size, undoing a pending
            // loss recorded by applyHit.
            target.cooldown -= amount;
        }

        // Only process units that are still alive
        if (target.getHp() > 0) {
            // HP loss goes through addHp. The zero check right after relies on that call changing
            // HP.
            target.addHp(amount);

            if (target.getHp() <= 0) {
                target.setHp(0);

                if (target.isGuarded() || target.isFlier()) {
                    if (target.isAlly()) {
                        this.game.effects.addUnit(target);
                        this.game.allies.addUnit(target);
                    } else {
                        this.game.effects.addUnit(target);
                        this.game.enemies.addUnit(target);
                    }
                }

                if (target.isEnemy()) {
                    this.game.enemies.lowerBonus();
                }

                this.game.actionQueue.queueUnitRemove(target);

                if (!this.game.callbacks.isActive() && !target.isAlly()) {
                    this.game.ai.refreshSprites();
                }

                // A defeated unit is held out for 6 turns.
                target.setDisabledTurns(6);
                this.actionQueue.enqueue(new Stage(2, 0, target.getUniqueId(),
                        target.getCamp(), Stage.ORIGIN, Stage.EMPTY_TEXT));

                if (target.isAlly()) {
                    this.actionQueue.queueCleanup();
                }
            }
        }
    }

    @Override
    public final void setUnitPosition(Unit unit, int tx, int ty) {
        unit.moveSprite(tx, ty);
    }

    public final Marker calculateAttack(Unit attacker, Unit defender, int basePower, int actionPoints, boolean skillModifier) {
        Marker result = new Marker();
        int rolledPower = rollSpread(basePower);
        int preview = computeDamage(attacker, defender, rolledPower);

        // Critical strike check
        result.active = false;
        result.index = preview;
        // The crit chance in percent is attacker.getMorale(). A value of 100 or more always crits.
        if (skillModifier && RandomUtil.randomInRange(1, 100) <= attacker.getMorale()) {
            // 150% crit multiplier
            result.index = result.index * 150 / 100;
            result.active = true;
            // Skill 50: one-shot if the attacker's level is at least the defender's
            if (attacker.getSkill() == SkillFactory.createSkill(game, 50) && attacker.getLevel() >= defender.getLevel()) {
                result.index = defender.getHp();
            }
        }

        // Skill 48: always one-shot regardless of crit
        if (attacker.getSkill() == SkillFactory.createSkill(game, 48)) {
            result.index = defender.getHp();
        }

        // Apply the defender's mitigation and produce the final Marker
        result.index = reduceByTerrain(defender, result.index, actionPoints);
        return result;
    }

    public final void counterAttack(Unit attacker, Unit defender, int damage, boolean sourceMagic, int terrain, boolean comboHit, boolean knockbackFlag) {
        // applyHit expects HP loss as a negative value, so damage is flipped in sign here.
        int negDamage = -damage;

        // Grant experience to the attacker unless knockbackFlag is set
        if (!knockbackFlag && Faction.getRelation(attacker.getCamp(), defender.getCamp())) {
            int exp = movementCost(attacker);
            attacker.setExp(attacker.getExp() + exp);
        }

        // Queue the primary hit animation and apply the damage
        applyHit(attacker, defender, negDamage, terrain, sourceMagic, comboHit, knockbackFlag);

        // If the defender died, reward the attacker based on its tier
        if (defender.getHp() + defender.cooldown <= 0 && Faction.getRelation(attacker.getCamp(), defender.getCamp())) {
            attacker.setExp(attacker.getExp() + tierOf(attacker));
        }

        // The attacker gains half the damage dealt
        attacker.addLuck(-(negDamage / 2));

        // Counterattack only for comboHit, a living adjacent defender and no excluded weapon
        if (!comboHit || defender.getMainWeapon() == 3
                || defender.getMainWeapon() == 4
                || defender.getMainWeapon() == 53
                || defender.getHp() + defender.cooldown <= 0
                || defender.distanceToUnit(attacker) > 1) {
            return;
        }

        // Counterattack damage at 30% of the defender's power,
        // reduced by the attacker's mitigation
        int counterPower = (defender.getPower() * 30) / 100;
        int counterDamage = -reduceByTerrain(attacker, computeDamage(defender, attacker, rollSpread(counterPower)), defender.getActionPoints());

        // Grant defender experience for the counterattack based on its level difference
        if (Faction.getRelation(attacker.getCamp(), defender.getCamp())) {
            int riposteExp = defender.getExp();
            int levelDiff = defender.getLevel() - this.game.battle.getArmySize();
            int riposteExpGain;
            // Defenders 2 or more levels above the average gain nothing from a counter.
            if (levelDiff >= 2) {
                riposteExpGain = 0;
            } else if (levelDiff >= -1) {
                riposteExpGain = 1;
            } else {
                riposteExpGain = 2;
            }
            defender.setExp(riposteExp + riposteExpGain);
        }

        // Apply the counterattack hit
        applyHit(defender, attacker, counterDamage, EffectFactory.getEffectId(defender), false, false, false);

        // If the attacker died to the counterattack, reward the defender based on its tier
        if (attacker.getHp() + attacker.cooldown <= 0 && Faction.getRelation(attacker.getCamp(), defender.getCamp())) {
            defender.setExp(defender.getExp() + tierOf(defender));
        }
    }

    @Override
    public final void attack(Unit attacker, Unit defender, int basePower, int actionPoints, int hitCount, boolean sourceMagic, boolean skillModifier, boolean comboHit) {
        // Switch to battle mode before showing attack effects
        if (!MusicManager.isBattleMode()) {
            // Runs before any attack animation is queued.
            this.game.audio.switchToBattle();
        }

        // Calculate the full attack outcome (damage, crit, mitigation)
        Marker damage = calculateAttack(attacker, defender, basePower, actionPoints, skillModifier);

        // Pass the computed damage to counterAttack, which handles retaliation and UI updates
        counterAttack(attacker, defender, damage.index, damage.active, hitCount, sourceMagic, comboHit);
    }
}
