/*
 * Drives one side's turn on the battle board, one unit per call, and queues reinforcements once
 * that side has no units left to act. rollSpread is the entry point. It resets the per-turn
 * caches, fills the inherited unit lists, rolls a reserve of spawns, rebuilds type-10 effects for
 * units from listDead, and collects target tiles. It then takes the first listed unit and tries,
 * in turn, tierOf, tryFallbackMove, moving toward a reserve unit and tryUpgradeAction. Each helper
 * writes its choice onto the unit as a skill, a move origin, a path and a silence-turn count,
 * which rollSpread turns into queued actions ending in a tick. Helpers read side, reserveCount and
 * the reachability caches, so they rely on rollSpread having set those first.
 */
package com.ixnevo.actions;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitFactory;
import com.ixnevo.campaign.Faction;
import com.ixnevo.campaign.Marker;
import com.ixnevo.campaign.NeighborOffsets;
import com.ixnevo.campaign.TileRange;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;
import com.ixnevo.pathfinding.Route;
import com.ixnevo.skill.Skill;
import com.ixnevo.skill.SkillFactory;
import com.ixnevo.skill.SkillSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Extends DefaultBoardRules and uses game, the lists playerUnits, enemyUnits, reserveUnits and
 * graveyard, unitGrid, actionQueue and path helpers such as findPathTo without declaring them, so
 * they come from that superclass chain; rollSpread assigns the lists on each call before any
 * helper reads them.
 */
public final class UnitAI extends DefaultBoardRules {
    /**
     * Side whose turn is being played. It is set at the start of each rollSpread and passed to
     * Faction.getRelation and the unitGrid queries, so helpers read a stale value if called before
     * rollSpread.
     */
    private int side;
    /**
     * Rebuilt on each rollSpread from free, reachable group-2 tiles and from the cells of listed
     * units that stand on front tiles, with duplicates skipped by containsAt. Whether it is empty
     * decides which action stage runs first, and canMoveTo and the spawn search also read it.
     */
    private Route targetTiles;
    /**
     * Number of group-2 tiles added to targetTiles in the current rollSpread; front-tile positions
     * added to targetTiles are not counted. getRequiredReserve starts from this value.
     */
    private int targetCount;
    /**
     * The side's unit count plus the rolled reserve, fixed at the moment the reserve is rolled; a
     * spawn is queued only while the live count differs from it.
     */
    private int expectedCount;
    private final int healthThreshold;
    private final int lowHealthThreshold;
    private final int modeAny;
    private final int modePartial;
    private final int modeFull;
    /**
     * -1 means no reserve has been rolled, which makes rollSpread roll one chance per empty slot.
     * It drops by one for each queued spawn and in prepare, rises in refreshSprites, and returns
     * to -1 when spawning ends. It is also compared against getRequiredReserve to decide whether
     * units on front tiles may leave.
     */
    private int reserveCount;
    /**
     * Passed as the safeOnly flag to isReachable; it is assigned only in the constructor.
     */
    private boolean allowRetreat;
    /**
     * Point caches used by isReachable. Both are replaced with empty routes at each rollSpread, so
     * answers do not carry over between calls.
     */
    private Route safeTiles;
    private Route blockedTiles;

    public UnitAI(GameContext game) {
        super(game);
        this.healthThreshold = 70;
        this.lowHealthThreshold = 25;
        this.modeAny = -1;
        this.modePartial = -2;
        this.modeFull = -3;
        // Starts unrolled, so the first rollSpread rolls the reserve.
        this.reserveCount = -1;
        this.allowRetreat = true;
        this.safeTiles = new Route();
        this.blockedTiles = new Route();
    }

    /**
     * Scores every cell around center that the attacker could aim skill at this turn, as PathNodes
     * whose target is that cell. It counts the units in the skill's area that have not moved yet:
     * units for which Faction.getRelation(side, camp) holds raise heuristic, all others raise
     * cost. The kind argument then filters the nodes. Kinds -1 and -2 keep nodes with heuristic 0
     * and some cost. Kind -3 keeps nodes with cost 0 and heuristic of at least the radius. Any
     * other value keeps every node.
     */
    private PathNodeList collectCandidates(Unit attacker, Point center, Skill skill, int kind) {
        // getKind serves as the aiming radius. With radius 1 the loops below visit only center
        // itself; with radius 2 they visit the 3 by 3 block around it and keep only cells whose
        // distanceTo center is below 2.
        int radius = skill.getKind();
        PathNodeList output = new PathNodeList();
        // Centers that are too far are skipped before any cell is built. Example: move 3, max
        // range 2 and radius 2 reject a center more than 6 cells from the attacker.
        if (center.distanceTo(attacker.getPosition()) > attacker.getMove() + skill.getRangeMax() + radius - 1) {
            return output;
        }
        for(int dx = -(radius - 1); dx <= radius - 1; dx++) {
            for(int dy = -(radius - 1); dy <= radius - 1; dy++) {
                Point target = new Point(center.getCol() + dx, center.getRow() + dy);
                if (center.distanceTo(target) < radius && target.distanceTo(attacker.getPosition()) <= attacker.getMove() + skill.getRangeMax()) {
                    PathNode node = new PathNode();
                    node.target = target;
                    Iterator targetIt = TileRange.getArea(target, skill.getTargets()).iterator();
                    while(targetIt.hasNext()) {
                        Point tile = (Point)targetIt.next();
                        Unit victim = this.game.board.unitAt(tile.getCol(), tile.getRow());
                        // Empty cells and units that have already moved add nothing to either
                        // count.
                        if (victim != null && !victim.hasMoved()) {
                            if (Faction.getRelation(this.side, victim.getCamp())) {
                                // For kind -1, a unit on the heuristic side of the relation adds
                                // nothing when at full health. Example: a unit at 100 percent is
                                // skipped, while one at 99 percent adds one to heuristic.
                                if (kind != -1 || victim.getHpPercent() != 100) {
                                    node.heuristic++;
                                }
                            } else {
                                // For kind -1, only units below 70 percent health raise cost;
                                // every other kind counts each of these units.
                                switch (kind) {
                                    case -1:
                                        if (victim.getHpPercent() < 70) {
                                            node.cost++;
                                        }
                                        break;
                                    default:
                                        node.cost++;
                                        break;
                                }
                            }
                        }
                    }

                    // Example with radius 2: under kind -3, cost 0 with heuristic 2 is kept and
                    // cost 1 is dropped. Under kind -1, heuristic 0 with cost 3 is kept and
                    // heuristic 1 is dropped.
                    if ((kind != -3 || node.cost <= 0 && node.heuristic >= radius) && (kind != -1 && kind != -2 || node.heuristic <= 0 && node.cost != 0)) {
                        output.add(node);
                    }
                }
            }
        }
        return output;
    }

    /**
     * Lists the cells from which unit could act with the given radius on center, each as a
     * PathNode. In each node, origin is the cell, target is center, maxCost is the distance to
     * center and map is the path to the cell. Without a path, the unit's own cell comes first if
     * it is in range and allowed, then every cell of neighborTiles(center, radius) is pathed with
     * findPathTo. With a path, only its end cell is tried and the existing path is reused. An
     * empty result means no usable cell.
     */
    private Vector planMoves(Unit unit, Point center, int radius, int skillId) {
        short validStatus = 1;
        Vector results = new Vector();
        Route tiles;
        if (unit.getPath() == null) {
            if (NeighborOffsets.isInRange(unit.getPosition(), center, radius)) {
                // A unit on a front tile may act from its own cell only while the reserve is short
                // of getRequiredReserve, isNearEnemy is false or it has no move. The same test
                // guards the cell loop below, canMoveTo and tryUpgradeAction.
                if (this.game.pieces.isFrontTile(unit.getCol(), unit.getRow()) && this.reserveCount >= this.getRequiredReserve(unit) && this.isNearEnemy(unit) && unit.getMove() > 0) {
                    validStatus = 0;
                }

                // Skill 19 is never planned from a spawn or hazard tile.
                if (skillId == 19 && (this.game.pieces.isSpawnTile(unit.getCol(), unit.getRow()) || this.game.pieces.isHazardTile(unit.getCol(), unit.getRow()))) {
                    validStatus = 0;
                }

                // Radius 11 also needs hasClearPath from the cell to center.
                if (radius == 11 && !this.hasClearPath(unit.getPosition(), center)) {
                    validStatus = 0;
                }

                if (validStatus != 0) {
                    PathNode initialNode = new PathNode();
                    initialNode.target = center;
                    initialNode.origin = unit.getPosition();
                    initialNode.maxCost = center.distanceTo(unit.getPosition());
                    // A null map marks staying in place, so pickBestMove then sets a null path on
                    // the unit.
                    initialNode.map = null;
                    results.add(initialNode);
                }
            } else if (this.game.pieces.isFrontTile(unit.getCol(), unit.getRow()) && this.reserveCount == 0 && this.isReachable(unit.getPosition(), this.allowRetreat, true)) {
                return results;
            }

            tiles = this.neighborTiles(center, radius);
        } else {
            tiles = new Route();
            // With a path already chosen, the plan can only reuse it, so the single candidate is
            // that path's end cell.
            if (NeighborOffsets.isInRange(unit.getPath().last(), center, radius)) {
                tiles.addPoint(unit.getPath().last());
            }
        }

        Iterator tileIt = tiles.iterator();
        while(tileIt.hasNext()) {
            Point tile = (Point)tileIt.next();
            // Per-cell filters: skill 41 needs a distance above 1 from center, skills 23 and 62
            // exclude center itself, skill 19 excludes spawn and hazard tiles, and radius 11 needs
            // a clear path. The front-tile reserve test here reads the unit's current cell.
            if ((skillId != 41 || tile.distanceTo(center) > 1) && (!this.game.pieces.isFrontTile(tile.getCol(), tile.getRow()) || this.reserveCount < this.getRequiredReserve(unit) || !this.isNearEnemy(unit) || unit.getMove() <= 0) && (skillId != 19 || !this.game.pieces.isSpawnTile(tile.getCol(), tile.getRow()) && !this.game.pieces.isHazardTile(tile.getCol(), tile.getRow())) && (radius != 11 || this.hasClearPath(tile, center)) && (skillId != 23 && skillId != 62 || !tile.equals(center))) {
                Route path = unit.getPath();
                if (path == null) {
                    path = this.findPathTo(unit, tile, false);
                }

                // Cells for which findPathTo gives null are dropped.
                if (path != null) {
                    PathNode candidate = new PathNode();
                    candidate.target = center;
                    candidate.origin = tile;
                    candidate.maxCost = center.distanceTo(tile);
                    candidate.map = path;
                    results.add(candidate);
                }
            }
        }

        return results;
    }

    // Counts the reserve units that can already hit the node's origin, or can reach it after moving.
    private void findAdjacentUnit(PathNode node) {
        Iterator reserveIt = this.reserveUnits.iterator();
        while (reserveIt.hasNext()) {
            Unit enemy = (Unit) reserveIt.next();
            // Example with a max range of 2 and a move of 3: a reserve unit 2 cells away adds a
            // pending attack, one 5 away adds a pending move, and one 6 away adds nothing.
            if (NeighborOffsets.rangeMax(enemy.getRange()) >= node.origin.distanceTo(enemy.getPosition())) {
                 node.pendingAttacks++;
            } else if (NeighborOffsets.rangeMax(enemy.getRange()) + enemy.getMove() >= node.origin.distanceTo(enemy.getPosition())) {
                 node.pendingMoves++;
            }
        }
    }

    /**
     * Picks one plan and writes it to the unit: the move origin becomes the node's target and the
     * path becomes its map, null for staying put. Pending counts are filled in here by
     * findAdjacentUnit. A spawn tile for this side wins at once, as does a front tile for camp 1
     * once no reserve remains. A hazard node then locks the choice. Otherwise the ranking is fewer
     * pendingCount, then fewer pendingAttacks, then larger maxCost, then a cell nearer the unit.
     */
    private void pickBestMove(Unit unit, Vector nodes) {
        PathNode bestNode = null;
        Iterator nodeIt = nodes.iterator();

        while(nodeIt.hasNext()) {
            PathNode currentNode = (PathNode)nodeIt.next();
            // Side 1 skips frontline cells while reserve remains, unless there is only one node.
            // If every node is skipped this way, nothing is written to the unit.
            if (this.side == 1 && this.isFrontline(currentNode.origin.getCol(), currentNode.origin.getRow()) && this.reserveCount > 0 && nodes.size() > 1) {
                continue;
            }

            this.findAdjacentUnit(currentNode);
            // The first node not skipped becomes the baseline; comparing it with itself below
            // changes nothing.
            if (bestNode == null) {
                bestNode = currentNode;
            }

            if (this.isSpawnTileFor(currentNode.origin.getCol(), currentNode.origin.getRow()) || unit.getCamp() == 1 && this.reserveCount == 0 && this.game.pieces.isFrontTile(currentNode.origin.getCol(), currentNode.origin.getRow())) {
                bestNode = currentNode;
                break;
            }

            // A hazard node sets visited, and a visited best blocks the ranking branch, so only a
            // later hazard node or a node that wins at once can replace it.
            if (this.game.pieces.isHazardTile(currentNode.origin.getCol(), currentNode.origin.getRow())) {
                currentNode.visited = true;
                bestNode = currentNode;
            } else if (!bestNode.visited) {
                // Example: best has pendingCount 2 and pendingAttacks 1, so a node with
                // pendingCount 2 and pendingAttacks 0 replaces it. If both counts are equal,
                // maxCost 3 beats maxCost 2, and on a further tie the cell nearer the unit wins.
                if (currentNode.pendingCount() < bestNode.pendingCount()) {
                    bestNode = currentNode;
                } else if (currentNode.pendingCount() <= bestNode.pendingCount()) {
                    if (currentNode.pendingAttacks < bestNode.pendingAttacks) {
                        bestNode = currentNode;
                    } else if (currentNode.pendingAttacks <= bestNode.pendingAttacks) {
                        if (currentNode.maxCost > bestNode.maxCost) {
                            bestNode = currentNode;
                        } else if (currentNode.maxCost >= bestNode.maxCost && currentNode.origin.distanceTo(unit.getPosition()) < bestNode.origin.distanceTo(unit.getPosition())) {
                            bestNode = currentNode;
                        }
                    }
                }
            }
        }

        if (bestNode != null) {
            // The aimed cell, not the standing cell, is stored as the move origin.
            unit.setMoveOrigin(bestNode.target);
            unit.setPath(bestNode.map);
        }
    }

    // Results are cached per turn in safeTiles and blockedTiles.
    private boolean isReachable(Point point, boolean safeOnly, boolean strictCheck) {
        // Cached answers are keyed by point alone, so the first call for a point in a turn fixes
        // the result for any later safeOnly or strictCheck values.
        if (this.safeTiles.containsAt(point)) {
            return true;
        } else if (this.blockedTiles.containsAt(point)) {
            return false;
        } else {
            // A point is reachable when some graveyard unit is within its move of the point,
            // passes the safeOnly test and gets a rules path to it. Example: a unit with move 4 at
            // distance 5 fails. At distance 3 with morale 20 and 25 percent health, it fails only
            // when safeOnly is true.
            Iterator killerIt = this.graveyard.iterator();
            Unit killer;
            do {
                if (!killerIt.hasNext()) {
                    this.blockedTiles.addPoint(point);
                    return false;
                }
                killer = (Unit)killerIt.next();
            } while(killer.getDistanceTo(point) > killer.getMove() || safeOnly && killer.getMorale() < 30 && killer.getHpPercent() <= 25 || this.game.rules.findPathTo(killer, point, strictCheck) == null);

            this.safeTiles.addPoint(point);
            return true;
        }
    }

    /**
     * Tries to use an area skill from the reachable cell where countAdjacentAllies for the skill's
     * targets is highest. It commits when more than one unit would be covered, or more than three
     * for skill 61, and the front-tile reserve rule allows it. On success it sets silence turns 2,
     * a fresh skill, the move origin and the path, and returns true. On failure the unit is left
     * unchanged.
     */
    private boolean canMoveTo(Unit unit, Skill skill) {
        boolean moved = false;
        int skillId = skill.getSkillId();
        int targetType = skill.getTargets();
        int bestUnits = 0;
        Route moveTiles;
        // Without a path, every cell in the expanded move range is a candidate; with a path, only
        // its end cell is.
        if (unit.getPath() == null) {
            moveTiles = this.getExpandedRange(unit.getPosition(), unit.getMove());
        } else {
            moveTiles = new Route();
            moveTiles.addPoint(unit.getPath().last());
        }

        // Keep only the move tiles next to the first target tile that has any.
        if (this.targetTiles.size() > 0) {
            Iterator targetIt = this.targetTiles.iterator();

            while(targetIt.hasNext()) {
                Point tile = (Point)targetIt.next();
                Route filtered = new Route();

                Iterator moveIt = moveTiles.iterator();
                while(moveIt.hasNext()) {
                    Point moveTile = (Point)moveIt.next();
                    if (tile.distanceTo(moveTile) == 1) {
                        filtered.addPoint(moveTile);
                    }
                }

                // If no target tile has a move tile next to it, the full set of move tiles is
                // kept.
                if (!filtered.isEmpty()) {
                    moveTiles = filtered;
                    break;
                }
            }
        }

        Iterator moveIt = moveTiles.iterator();
        Point bestTile = null;
        // Strict > keeps the first cell with the highest count. A cell counting 0 never becomes
        // bestTile, so bestTile stays null until some count is positive.
        while(moveIt.hasNext()) {
            Point moveTile = (Point)moveIt.next();
            int targets = this.countAdjacentAllies(unit, moveTile, targetType);
            if (targets > bestUnits) {
                bestUnits = targets;
                bestTile = moveTile;
            }
        }

        // Staying put is compared with >=, so on a tie the current cell wins and no path is
        // needed.
        if (unit.getPath() == null) {
            int targets = this.countAdjacentAllies(unit, unit.getPosition(), targetType);
            if (targets >= bestUnits) {
                bestUnits = targets;
                bestTile = unit.getPosition();
            }
        }

        // bestUnits > 1 is tested before bestTile is read, so bestTile is non-null there. Example:
        // a count of 2 passes for skill 54, while skill 61 fails with 3 and passes with 4.
        if ((skillId != 61 || bestUnits > 3) && bestUnits > 1 && (!this.game.pieces.isFrontTile(bestTile.getCol(), bestTile.getRow()) || this.reserveCount < this.getRequiredReserve(unit) || !this.isNearEnemy(unit) || unit.getMove() <= 0)) {
            // rollSpread reads silence turns 2 to queue a skill effect and 1 to queue a plain
            // attack.
            unit.setSilenceTurns(2);
            unit.setSkill(SkillFactory.createSkill(this.game, skillId));
            unit.setMoveOrigin(bestTile);
            if (bestTile.equals(unit.getPosition())) {
                unit.setPath(null);
            } else {
                unit.setPath(this.findPathTo(unit, bestTile, false));
            }

            moved = true;
        }

        return moved;
    }

    /**
     * Walks scores in the caller's order and commits skillId toward the first node whose target
     * gives a non-empty planMoves result; from then on it returns true. For target type 2, skill
     * 21 with the actor under 70 percent health first looks for a direct path into the skill's
     * area around each plan's target. Any other type-2 skill stays put when isTargetReached holds.
     * All remaining cases go through pickBestMove. Returns false when the skill is unusable or no
     * node yields a plan.
     */
    private boolean tryAction(Unit actor, ArrayList scores, int skillId) {
        boolean acted = false;
        if (actor.canUseSkill(skillId)) {
            Skill skill = SkillFactory.createSkill(this.game, skillId);
            Iterator scoreIt = scores.iterator();

            while(scoreIt.hasNext()) {
                PathNode node = (PathNode)scoreIt.next();
                Vector plans = this.planMoves(actor, node.target, skill.getRange(), skill.getSkillId());
                if (!plans.isEmpty()) {
                    // Silence and skill are set before the move is chosen, so they stay set even
                    // if pickBestMove writes nothing.
                    actor.setSilenceTurns(2);
                    actor.setSkill(skill);
                    switch(skill.getTargetType()) {
                        case 2:
                            if (skill.getSkillId() == 21 && actor.getHpPercent() < 70) {
                                Skill heal = SkillFactory.createSkill(this.game, 21);
                                Iterator planIt = plans.iterator();

                                PathNode plan;
                                while(planIt.hasNext()) {
                                    plan = (PathNode)planIt.next();
                                    Point tile = plan.target;
                                    Iterator tileIt = TileRange.getArea(tile, heal.getTargets()).iterator();

                                    while(tileIt.hasNext()) {
                                        Point target = (Point)tileIt.next();
                                        // The first area cell with a path is used, while the move
                                        // origin is set to the plan's target rather than that
                                        // cell.
                                        Route path = this.game.rules.findPathTo(actor, target, false);
                                        if (path != null) {
                                            actor.setPath(path);
                                            actor.setMoveOrigin(tile);
                                            acted = true;
                                            break;
                                        }
                                    }

                                    if (acted) {
                                        break;
                                    }
                                }

                                if (!acted && !isTargetReached(actor)) {
                                    this.pickBestMove(actor, plans);
                                }
                                // Returns true whether or not a direct path was found.
                                return true;
                            }

                            if (isTargetReached(actor)) {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }

                    this.pickBestMove(actor, plans);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scans reserveUnits for the smallest getDistanceTo(anchor). On ties the earlier unit stays,
     * and an empty list gives null.
     */
    private Unit findNearestEnemy(Point anchor) {
        Unit nearest = null;
        Iterator reserveIt = this.reserveUnits.iterator();

        while(reserveIt.hasNext()) {
            Unit enemy = (Unit)reserveIt.next();
            if (nearest == null) {
                nearest = enemy;
            } else if (enemy.getDistanceTo(anchor) < nearest.getDistanceTo(anchor)) {
                nearest = enemy;
            }
        }

        return nearest;
    }

    /**
     * True for spawn tiles only when Faction.getRelation(side, 0) holds; that part depends only on
     * the side, not on the cell.
     */
    private boolean isSpawnTileFor(int x, int y) {
        return this.game.pieces.isSpawnTile(x, y) && Faction.getRelation(this.side, 0);
    }

    /**
     * Runs only while enemies.limit minus the unitGrid size is at least the required reserve. It
     * aims skillId at the cells CandidateList yields around the nearest reserve unit, within the
     * skill's max range plus the unit's move. It drops spawn and hazard cells and hands the rest
     * to tryAction in finder order. Example: limit 8 with 5 units on the grid proceeds when the
     * required reserve is 3 and returns false when it is 4.
     */
    private boolean tryPathfindMove(Unit unit, int skillId) {
        boolean moved = false;
        if (this.game.enemies.limit - this.unitGrid.size() >= this.getRequiredReserve(unit)) {
            Unit target = this.findNearestEnemy(unit.getPosition());
            if (target != null) {
                Skill skill = SkillFactory.createSkill(this.game, skillId);
                CandidateList finder = new CandidateList(this.game, unit.getPosition(), skill.getRangeMax() + unit.getMove(), target.getPosition());
                finder.run();
                PathNodeList candidates = new PathNodeList();
                Iterator candIt = finder.iterator();

                while(candIt.hasNext()) {
                    Candidate candidate = (Candidate)candIt.next();
                    if (!this.game.pieces.isSpawnTile(candidate.cell.getCol(), candidate.cell.getRow()) && !this.game.pieces.isHazardTile(candidate.cell.getCol(), candidate.cell.getRow())) {
                        PathNode node = new PathNode();
                        node.origin = unit.getPosition();
                        node.target = candidate.cell;
                        candidates.add(node);
                    }
                }

                moved = this.tryAction(unit, candidates, skillId);
            }
        }

        return moved;
    }

    /**
     * Plans a plain attack on enemy. It clears the skill, plans with the unit's own range and
     * skill id 0 so no skill-specific filter applies, picks a move and sets silence turns 1. With
     * no plan it returns false with the skill already cleared; a null enemy changes nothing.
     */
    private boolean tryMoveTowards(Unit unit, Unit enemy) {
        boolean moved = false;
        if (enemy != null) {
            unit.setSkill(null);
            Vector plans = this.planMoves(unit, enemy.getPosition(), unit.getRange(), 0);
            if (!plans.isEmpty()) {
                this.pickBestMove(unit, plans);
                unit.setSilenceTurns(1);
                moved = true;
            }
        }

        return moved;
    }

    /**
     * Front tiles count only for side 1; for any other side this is false.
     */
    private boolean isFrontline(int x, int y) {
        return this.side == 1 && this.game.pieces.isFrontTile(x, y);
    }

    private boolean isAvailable(Point point) {
        return point != null ? this.isReachable(point, this.allowRetreat, false) : false;
    }

    /**
     * Tries three stages and stops at the first that queues something. Stage one uses skill 21 on
     * areas holding several enemyUnits at or below 70 percent health. Stage two uses skill 62 or
     * 23 through tryPathfindMove while the side is under its unit limit. Stage three goes through
     * each unit within reach, using skill 3 on wounded ones and skill 16 on the actor itself.
     * Returns true when a stage queued an action.
     */
    private boolean tierOf(Unit actor) {
        boolean queued = false;
        if (actor.canUseSkill(21)) {
            // Only the leading run of units at or below 70 percent is used, since the loop stops
            // at the first unit above it; this relies on the order sortByHealth gives.
            this.enemyUnits.sortByHealth();
            PathNodeList plans = new PathNodeList();
            Iterator unitIt = this.enemyUnits.iterator();

            while(unitIt.hasNext()) {
                Unit healVictim = (Unit)unitIt.next();
                if (healVictim.getHpPercent() > 70) {
                    break;
                }

                PathNodeList subPlans = this.collectCandidates(actor, healVictim.getPosition(), SkillFactory.createSkill(this.game, 21), -1);
                Iterator planIt = subPlans.iterator();

                while(planIt.hasNext()) {
                    PathNode subNode = (PathNode)planIt.next();
                    // cost > 1 keeps areas where at least two units under 70 percent are counted.
                    if (subNode.cost > 1) {
                        plans.add(subNode);
                    }
                }
            }

            if (!plans.isEmpty()) {
                // Nodes are ordered with sortByCost before tryAction, which takes the first node
                // that yields a plan.
                plans.assignSource(actor);
                plans.sortByCost();

                if (this.tryAction(actor, plans, 21)) {
                    queued = true;
                }
            }
        }

        if (!queued && actor.canAttackTile(3)) {
            // Stage two needs canAttackTile(3) and fewer units of this side than the enemies
            // limit, and prefers skill 62 over skill 23.
            if (this.unitGrid.countOfType(this.side) < this.game.enemies.limit) {
                if (actor.canUseSkill(62)) {
                    queued = this.tryPathfindMove(actor, 62);
                } else if (actor.canUseSkill(23)) {
                    queued = this.tryPathfindMove(actor, 23);
                }
            }
        }

        if (!queued && actor.canAttackTile(2)) {
            Iterator unitIt = this.enemyUnits.iterator();

            // Loops over enemyUnits until something is queued; once the list is exhausted, it
            // returns false.
            do {
                if (!unitIt.hasNext()) {
                    return queued;
                }

                Unit enemy = (Unit)unitIt.next();
                // Only units within move + 4 are considered. Example: with move 3, units 7 or
                // fewer cells away qualify.
                if (actor.distanceToUnit(enemy) <= actor.getMove() + 4) {
                    if (actor.canUseSkill(3) && enemy.getHp() < enemy.getMaxHp()) {
                        Skill heal = SkillFactory.createSkill(this.game, 3);
                        PathNodeList plans = this.collectCandidates(actor, enemy.getPosition(), heal, -1);
                        if (!plans.isEmpty()) {
                            plans.assignSource(actor);
                            plans.sortByCost();

                            if (this.tryAction(actor, plans, 3)) {
                                // When the actor targeted its own cell and has a path, its move
                                // origin is reset to the cell where it will stand.
                                if (actor == enemy && actor.getPath() != null) {
                                    actor.setMoveOrigin(actor.getPath().last());
                                }

                                queued = true;
                            }
                        }
                    }

                    if (!queued && actor.canUseSkill(16)) {
                        if (actor == enemy) {
                            PathNode self = new PathNode();
                            self.origin = enemy.getPosition();
                            this.findAdjacentUnit(self);
                            int hpPercent = enemy.getHpPercent();

                            // Skill 16 is used only on the actor itself, at 25 percent health or
                            // less, and only when findAdjacentUnit reports pending work at its
                            // cell.
                            if (enemy == actor && self.hasPendingWork() && hpPercent <= 25) {
                                Vector reviveMoves = this.planMoves(actor, enemy.getPosition(), SkillFactory.createSkill(this.game, 16).getRange(), 16);
                                if (!reviveMoves.isEmpty()) {
                                    this.pickBestMove(actor, reviveMoves);
                                    actor.setSilenceTurns(2);
                                    actor.setSkill(SkillFactory.createSkill(this.game, 16));
                                    if (actor == enemy && actor.getPath() != null) {
                                        actor.setMoveOrigin(actor.getPath().last());
                                    }

                                    queued = true;
                                }
                            }
                        }
                    }
                }
            } while(!queued);
        }

        return queued;
    }

    /**
     * First tries area skills 54, 2, 58 and 61, in that order, through canMoveTo. If none applies
     * and canAttackTile(1) holds, it walks the refreshed reserveUnits. For each unit within move +
     * 4, it tries every active type-1 skill that passes the per-skill rules, aiming with kind -3
     * candidates sorted by heuristic, and returns on the first success. Failing that, it moves
     * toward the unit when the unit is on the frontline or the reward score is -2 or lower.
     */
    private boolean tryFallbackMove(Unit unit) {
        boolean moved = false;
        if (unit.canUseSkill(54)) {
            moved = this.canMoveTo(unit, SkillFactory.createSkill(this.game, 54));
        }

        if (!moved && unit.canUseSkill(2)) {
            moved = this.canMoveTo(unit, SkillFactory.createSkill(this.game, 2));
        }

        if (!moved && unit.canUseSkill(58)) {
            moved = this.canMoveTo(unit, SkillFactory.createSkill(this.game, 58));
        }

        if (!moved && unit.canUseSkill(61)) {
            moved = this.canMoveTo(unit, SkillFactory.createSkill(this.game, 61));
        }

        if (moved) {
            return true;
        } else if (!moved && unit.canAttackTile(1)) {
            this.reserveUnits.refresh();
            Iterator reserveIt = this.reserveUnits.iterator();

            while(reserveIt.hasNext()) {
                Unit target = (Unit)reserveIt.next();
                Marker damage = this.calculateAttack(unit, target, unit.getPower(), unit.getActionPoints(), false);
                // rewardScore is the target's health minus the damage index from calculateAttack.
                // Example: health 30 and index 32 give -2. Then only skills reaching farther than
                // the unit's own range, or skill 32, stay eligible, and the unit may simply close
                // in.
                int rewardScore = target.getHp() - damage.index;
                if (unit.distanceToUnit(target) <= unit.getMove() + 4) {
                    boolean frontline = this.isFrontline(target.getCol(), target.getRow());
                    moved = false;
                    Iterator skillIt = unit.getSkills().iterator();

                    while(skillIt.hasNext()) {
                        SkillSlot slot = (SkillSlot)skillIt.next();
                        Skill skill = slot.getSkill();
                        // Skill rules: 39 needs no path. 38, 46 and 55 need a target that can move
                        // and is not in attack mode. 18 and 28 need a target off the frontline and
                        // a 1-in-2 roll. 37 needs the target on a spawn tile. 59 and 32 need camp
                        // 0. 1 and 60 need at least 33 percent health, frontline or a 1-in-2 roll,
                        // no attack mode and rewardScore above 0. 11 and 8 need frontline or this
                        // side's spawn tile. 14 and 22 need armor 9 and 8. 51 needs the unit above
                        // max health. 45 needs luck below morale, and 20 needs doubled luck below
                        // it. Rolls run only when earlier parts pass.
                        if (skill.isActive() && unit.canUseSkill(skill.getSkillId()) && skill.getTargetType() == 1 && (skill.getSkillId() != 39 || unit.getPath() == null) && (rewardScore > -2 || NeighborOffsets.rangeMax(skill.getRange()) > NeighborOffsets.rangeMax(unit.getRange()) || skill.getSkillId() == 32) && (target.getMove() > 0 && !target.isAttackMode() || skill.getSkillId() != 38 && skill.getSkillId() != 46 && skill.getSkillId() != 55) && (skill.getSkillId() != 18 && skill.getSkillId() != 28 || !frontline && RandomUtil.randomInRange(1, 2) == 1) && (skill.getSkillId() != 37 || this.game.pieces.isSpawnTile(target.getCol(), target.getRow())) && (skill.getSkillId() != 59 && skill.getSkillId() != 32 || target.getCamp() == 0) && (skill.getSkillId() != 1 && skill.getSkillId() != 60 || target.getHpPercent() >= 33 && (frontline || RandomUtil.randomInRange(1, 2) != 2) && !target.isAttackMode() && rewardScore > 0) && (skill.getSkillId() != 11 && skill.getSkillId() != 8 || frontline || this.isSpawnTileFor(target.getCol(), target.getRow())) && (skill.getSkillId() != 14 || target.getArmorType() == 9) && (skill.getSkillId() != 22 || target.getArmorType() == 8) && (skill.getSkillId() != 51 || unit.getHp() > unit.getMaxHp()) && (skill.getSkillId() != 45 || target.getLuck() < target.getMorale()) && (skill.getSkillId() != 20 || target.getLuck() * 2 < target.getMorale())) {
                            PathNodeList scores = this.collectCandidates(unit, target.getPosition(), skill, -3);
                            scores.sortByHeuristic();
                            moved = this.tryAction(unit, scores, skill.getSkillId());
                            if (moved) {
                                return moved;
                            }
                        }
                    }
                }

                if (!moved) {
                    // Without a usable skill, the unit moves toward the target only when the
                    // target is on the frontline or rewardScore is -2 or lower; otherwise the next
                    // reserve unit is tried.
                    if (this.isFrontline(target.getCol(), target.getRow()) || rewardScore <= -2) {
                        moved = this.tryMoveTowards(unit, target);
                        if (moved) {
                            return true;
                        }
                    }
                } else {
                    return moved;
                }
            }
        }

        return moved;
    }

    /**
     * Sums targetCount, one for standing on a front tile and one for skill 23 being usable.
     * Example: targetCount 2, on a front tile, with skill 23 gives 4.
     */
    private int getRequiredReserve(Unit unit) {
        int requiredReserve = this.targetCount;
        if (this.game.pieces.isFrontTile(unit.getCol(), unit.getRow())) {
            ++requiredReserve;
        }

        if (unit.canUseSkill(23)) {
            ++requiredReserve;
        }

        return requiredReserve;
    }

    /**
     * With a path already set, it attaches skill 42, or skill 5 when findAdjacentUnit reports
     * pending work at the path's end. Without a path, it routes toward the move target, the
     * nearest reserve unit or a free group-1 tile, and may attach skill 4, 42 or 5 at the end. A
     * unit on, or heading to, a front tile with enough reserve then takes the farthest cell in
     * reach. Only the first branch and that final move return true, but paths and skills set in
     * between stay on the unit.
     */
    private boolean tryUpgradeAction(Unit unit) {
        Point bestTile = null;
        boolean moved = false;
        if (unit.getPath() != null) {
            if (unit.canUseSkill(42)) {
                unit.setSilenceTurns(2);
                unit.setMoveOrigin(unit.getPath().last());
                unit.setSkill(SkillFactory.createSkill(this.game, 42));
                moved = true;
            } else if (unit.canUseSkill(5)) {
                PathNode adjacency = new PathNode();
                adjacency.origin = unit.getPath().last();
                this.findAdjacentUnit(adjacency);
                if (adjacency.hasPendingWork()) {
                    unit.setSilenceTurns(2);
                    unit.setMoveOrigin(unit.getPath().last());
                    unit.setSkill(SkillFactory.createSkill(this.game, 5));
                    moved = true;
                }
            }
        } else {
            // A move target at (0, 0) means none is set.
            Point destination = !unit.getMoveTarget().isAt(0, 0) ? unit.getMoveTarget() : null;
            Iterator rallyIt;
            // Move range 2 with no target falls back to the nearest reserve unit. For camp 1 with
            // no reserve unit, it falls back to the closest empty group-1 tile, keeping the
            // earlier tile on ties.
            if (unit.getMoveRange() == 2 && destination == null) {
                Unit enemy = this.findNearestEnemy(unit.getPosition());
                if (enemy != null) {
                    destination = enemy.getPosition();
                } else if (unit.getCamp() == 1) {
                    Point ref = unit.getPosition();
                    rallyIt = this.game.pieces.tilesOfGroup(1).iterator();

                    while(rallyIt.hasNext()) {
                        Point rally = (Point)rallyIt.next();
                        if (destination == null) {
                            if (this.unitGrid.unitAt(rally) == null) {
                                destination = rally;
                            }
                        } else if (rally.distanceTo(ref) < destination.distanceTo(ref) && this.unitGrid.unitAt(rally) == null) {
                            destination = rally;
                        }
                    }
                }
            }

            if (destination != null) {
                // The search cells are those within the current distance plus 2 of the unit, and
                // destination is added to them explicitly.
                Route route = this.tilesInRadius(unit.getPosition(), unit.getPosition().distanceTo(destination) + 2);
                route.addPoint(destination);
                Route shortest = route.findRoute(unit.getPosition(), destination, -1);
                Route path = null;
                if (shortest != null) {
                    // Only the free steps within one move are kept.
                    Route freeTiles = new Route();
                    int maxMove = 0;
                    rallyIt = shortest.iterator();
                    // Every step counts against the move, but occupied steps are not kept.
                    // Example: with move 3 and steps A free, B taken, C free and D, the kept cells
                    // are A and C.
                    while(rallyIt.hasNext() && maxMove < unit.getMove()) {
                        ++maxMove;
                        Point step = (Point)rallyIt.next();
                        if (this.unitGrid.unitAt(step) == null) {
                            freeTiles.addPoint(step);
                        }
                    }

                    if (!freeTiles.isEmpty()) {
                        path = freeTiles;
                    }
                }

                if (path == null) {
                    // Otherwise the CandidateList cells within one move, toward destination, are
                    // tried in order until one has a path; the path may stay null.
                    CandidateList finder = new CandidateList(this.game, unit.getPosition(), unit.getMove(), destination);
                    finder.run();
                    rallyIt = finder.iterator();

                    while(rallyIt.hasNext()) {
                        Candidate tile = (Candidate)rallyIt.next();
                        path = this.findPathTo(unit, tile.cell, false);
                        if (path != null) {
                            break;
                        }
                    }
                }

                unit.setPath(path);
                if (unit.getPath() != null) {
                    // The three skill checks run in sequence and each overwrites the one before,
                    // so when several apply, 5 wins over 42 and 42 over 4.
                    if (unit.canUseSkill(4)) {
                        PathNode adjacency = new PathNode();
                        adjacency.origin = unit.getPath().last();
                        this.findAdjacentUnit(adjacency);
                        if (!this.game.pieces.isSpawnTile(adjacency.origin.getCol(), adjacency.origin.getRow()) && !this.game.pieces.isHazardTile(adjacency.origin.getCol(), adjacency.origin.getRow()) && adjacency.hasPendingWork()) {
                            unit.setSilenceTurns(2);
                            unit.setMoveOrigin(adjacency.origin);
                            unit.setSkill(SkillFactory.createSkill(this.game, 4));
                        }
                    }

                    if (unit.canUseSkill(42)) {
                        unit.setSilenceTurns(2);
                        unit.setMoveOrigin(unit.getPath().last());
                        unit.setSkill(SkillFactory.createSkill(this.game, 42));
                    }

                    if (unit.canUseSkill(5)) {
                        PathNode adjacency = new PathNode();
                        adjacency.origin = unit.getPath().last();
                        this.findAdjacentUnit(adjacency);
                        if (adjacency.hasPendingWork()) {
                            unit.setSilenceTurns(2);
                            unit.setMoveOrigin(unit.getPath().last());
                            unit.setSkill(SkillFactory.createSkill(this.game, 5));
                        }
                    }
                }
            }

            // Reads the unit's own cell when it has no path, and the path's end cell when it has
            // one.
            boolean onFront = this.game.pieces.isFrontTile(unit.getCol(), unit.getRow()) && unit.getPath() == null || unit.getPath() != null && this.game.pieces.isFrontTile(unit.getPath().last().getCol(), unit.getPath().last().getRow());
            // Leaving the front clears targets and skill and heads for the first cell at the
            // greatest distance in the expanded move range.
            if (onFront && this.reserveCount >= this.getRequiredReserve(unit) && this.isNearEnemy(unit) && unit.getMove() > 0) {
                int maxDist = 0;
                unit.clearTargets();
                unit.setSkill(null);
                rallyIt = this.getExpandedRange(unit.getPosition(), unit.getMove()).iterator();

                while(rallyIt.hasNext()) {
                    Point tile = (Point)rallyIt.next();
                    if (tile.distanceTo(unit.getPosition()) > maxDist) {
                        maxDist = tile.distanceTo(unit.getPosition());
                        bestTile = tile;
                    }
                }

                if (bestTile != null) {
                    unit.setPath(this.findPathTo(unit, bestTile, false));
                    moved = true;
                }
            }
        }

        return moved;
    }

    /**
     * True when any of the four orthogonal neighbours passes isTileFree.
     */
    private boolean isNearEnemy(Unit unit) {
        return this.isTileFree(unit.getCol(), unit.getRow() - 1) || this.isTileFree(unit.getCol(), unit.getRow() + 1) || this.isTileFree(unit.getCol() - 1, unit.getRow()) || this.isTileFree(unit.getCol() + 1, unit.getRow());
    }

    /**
     * True only when the unit has both a last position and a skill, and its current cell lies in
     * the skill's target area around that last position.
     */
    private static boolean isTargetReached(Unit unit) {
        boolean reached;
        if (unit.getLastPosition() == null) {
            reached = false;
        } else if (unit.getSkill() == null) {
            reached = false;
        } else {
            reached = false;
            Iterator tileIt = TileRange.getArea(unit.getLastPosition(), unit.getSkill().getTargets()).iterator();

            while(tileIt.hasNext()) {
                Point tile = (Point)tileIt.next();
                if (tile.equals(unit.getPosition())) {
                    reached = true;
                    break;
                }
            }
        }

        return reached;
    }

    /**
     * Picks a random unit type from the battle snapshot by index randomInRange(0, length - 1); an
     * empty snapshot raises an Exception.
     */
    public final byte pickSpawnType() {
        try {
            byte[] validClasses = this.game.battle.getSnapshot();
            if (validClasses.length == 0) {
                throw new Exception("Spawn Classes not defined for this scenario.");
            }
            return validClasses[RandomUtil.randomInRange(0, validClasses.length - 1)];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void spawnUnit(byte type, int classId, int unitLevel, int col, int row, boolean isLeader, boolean attackMode) {
        // cpuLevel is 1 when a roll from 0 to 100 is at most difficulty + 1. Example: difficulty 4
        // needs a roll of 5 or less.
        int cpuLevel = RandomUtil.randomInRange(0, 100) <= GameOptions.difficulty + 1 ? 1 : 0;
        Unit reinforcement = UnitFactory.createUnit(this.game, false, type, classId, "", this.game.tileMap, col, row, unitLevel, isLeader, cpuLevel, attackMode);
        // Level-0 units skip the reachability checks and travel orders: effects are reverted, the
        // unit is placed and attack mode is applied.
        if (unitLevel == 0) {
            this.game.effects.revertAll();
            this.game.board.addUnit(reinforcement);
            if (attackMode) {
                reinforcement.setAttackMode(true);
            }
        } else {
            // Gate and spawn-cell reachability are measured before the unit is placed on the
            // board, and the answers go into the per-turn cache.
            int reachableGates = 0;
            boolean gateTaken = this.isReachable(new Point(col, row), this.allowRetreat, false);
            Iterator gateIt = this.game.pieces.tilesOfKind(2).iterator();

            while(gateIt.hasNext()) {
                Point gate = (Point)gateIt.next();
                if (this.isReachable(gate, this.allowRetreat, false)) {
                    ++reachableGates;
                }
            }

            this.game.board.addUnit(reinforcement);
            if (attackMode) {
                reinforcement.setAttackMode(true);
            }

            // An enemy reinforcement whose spawn cell is reachable, with more reachable gates than
            // reserve, gets a type-9 effect whose value is minus its move.
            if (reinforcement.isEnemy() && reachableGates > this.reserveCount && gateTaken) {
                this.game.effects.addEffect(new Effect(reinforcement, 0, (byte)9, -reinforcement.getMove(), 1));
            } else {
                Route spawnTiles = this.game.pieces.tilesOfGroup(1);
                Route exitTiles = this.game.pieces.tilesOfKind(3);
                Point sample;
                // For an unreachable spawn cell, a 1-in-6 roll sends the unit toward a random
                // kind-3 tile with move range 4, which rollSpread treats as travel.
                if (!exitTiles.isEmpty() && RandomUtil.randomInRange(1, 6) == 6 && !this.isReachable(new Point(col, row), this.allowRetreat, false)) {
                    reinforcement.setMoveRange(4);
                    sample = exitTiles.pointAt(RandomUtil.randomInRange(0, exitTiles.size() - 1));
                    reinforcement.setMoveTarget(sample);
                }

                // A second set of rolls can send the unit to a random group-1 tile instead,
                // replacing any exit target. It passes on more than 5 move with a 1-in-2 roll,
                // morale above 32 with a 1-in-2 roll, or a 1-in-6 roll; the rolls stop at the
                // first part that succeeds.
                if (!spawnTiles.isEmpty() && (reinforcement.getMove() > 5 && RandomUtil.randomInRange(1, 2) == 2 || reinforcement.getMorale() > 32 && RandomUtil.randomInRange(1, 2) == 1 || RandomUtil.randomInRange(1, 6) == 6) && !this.isReachable(new Point(col, row), this.allowRetreat, false)) {
                    reinforcement.setMoveRange(4);
                    Point rallyPoint = spawnTiles.pointAt(RandomUtil.randomInRange(0, spawnTiles.size() - 1));
                    reinforcement.setMoveTarget(rallyPoint);
                }
            }
        }
    }

    /**
     * Each call acts for at most one unit of side major or queues at most one spawn. It ends
     * either with a queued tick or with the side marked idle.
     */
    public final void rollSpread(int major) {
        this.side = major;
        this.safeTiles = new Route();
        this.blockedTiles = new Route();
        this.game.audio.switchToBattle();
        this.playerUnits = this.unitGrid.unitsOfType(major, (byte) 1);
        this.enemyUnits = this.unitGrid.unitsExcept(major);
        this.reserveUnits = this.unitGrid.availableOfType(major);
        this.graveyard = this.unitGrid.listDead(major);
        // Example: limit 6 with 4 units gives 2 empty slots. With a bonus of 50, each slot adds
        // one when a roll of 1 to 100 is at or below 50, so the reserve ends between 0 and 2.
        if (this.reserveCount == -1) {
            int emptySlots = Math.max(0, this.game.enemies.limit - this.unitGrid.countOfType(major));
            this.reserveCount = 0;

            for(int i = 0; i < emptySlots; ++i) {
                if (RandomUtil.randomInRange(1, 100) <= this.game.enemies.getBonus()) {
                    ++this.reserveCount;
                }
            }

            this.expectedCount = this.unitGrid.countOfType(this.side) + this.reserveCount;
        }

        // targetTiles and targetCount are rebuilt on every call, while reserveCount and
        // expectedCount persist until spawning ends.
        this.targetTiles = new Route();
        this.targetCount = 0;

        // Type-10 effects of units from listDead(side) are cleared and rebuilt. Weights: 300 below
        // 33 percent health, another 100 below 10 percent, one per reachable free group-2 tile,
        // 1500 on a front tile, 100 on cover, 60 on road or bonus tiles, and 20 when power or
        // dodge exceeds max health.
        Iterator deadIt = this.unitGrid.listDead(this.side).iterator();
        while(deadIt.hasNext()) {
            Unit enemy = (Unit)deadIt.next();
            this.game.effects.clearEffects(enemy);
            if (enemy.getHpPercent() < 33) {
                this.game.effects.addEffect(new Effect(enemy, enemy.getCamp(), (byte)10, 300, 1));
            }

            if (enemy.getHpPercent() < 10) {
                this.game.effects.addEffect(new Effect(enemy, enemy.getCamp(), (byte)10, 100, 1));
            }

            Iterator greenIt = this.game.pieces.tilesOfGroup(2).iterator();

            while(greenIt.hasNext()) {
                Point tile = (Point)greenIt.next();
                if (this.game.board.unitAt(tile) == null) {
                    boolean reachable = this.findPathTo(enemy, tile, false) != null;
                    if (reachable) {
                        // The weight falls by 150 per cell of distance, floored at 0. Example:
                        // distance 3 gives 750, and distance 8 or more gives 0.
                        this.game.effects.addEffect(new Effect(enemy, enemy.getCamp(), (byte)10, Math.max(0, 1200 - enemy.getPosition().distanceTo(tile) * 150), 1));
                        if (!this.targetTiles.containsAt(tile)) {
                            this.targetTiles.addPoint(tile);
                            ++this.targetCount;
                        }
                    }
                }
            }

            if (this.game.pieces.isFrontTile(enemy.getCol(), enemy.getRow())) {
                this.game.effects.addEffect(new Effect(enemy, enemy.getCamp(), (byte)10, 1500, 1));
                // Front-tile positions join targetTiles without raising targetCount.
                if (!this.targetTiles.containsAt(enemy.getPosition())) {
                    this.targetTiles.addPoint(enemy.getPosition());
                }
            }

            if (this.game.pieces.isCoverTile(enemy.getCol(), enemy.getRow())) {
                this.game.effects.addEffect(new Effect(enemy, enemy.getCamp(), (byte)10, 100, 1));
            }

            if (this.game.pieces.isRoadTile(enemy.getCol(), enemy.getRow()) || this.game.pieces.isBonusTile(enemy.getCol(), enemy.getRow())) {
                this.game.effects.addEffect(new Effect(enemy, enemy.getCamp(), (byte)10, 60, 1));
            }

            if (enemy.getPower() > enemy.getMaxHp() || enemy.getDodge() > enemy.getMaxHp()) {
                this.game.effects.addEffect(new Effect(enemy, enemy.getCamp(), (byte)10, 20, 1));
            }
        }

        if (this.playerUnits != null && !this.playerUnits.isEmpty()) {
            // Only the first listed unit acts on this call; remove(0) takes it off the list.
            Unit currentUnit = (Unit)this.playerUnits.remove(0);
            currentUnit.clearTargets();
            // Move range 4 marks a unit travelling to its move target. It keeps travelling only
            // while no target tile is within its move plus max range. On arrival, or when the
            // target is a front or bonus tile, the target resets to (0, 0) and the move range to
            // 2.
            if (currentUnit.getMoveRange() == 4) {
                boolean farFromTargets = true;
                if (this.targetTiles.size() > 0) {
                    Iterator tileIt = this.targetTiles.iterator();

                    while(tileIt.hasNext()) {
                        Point tile = (Point)tileIt.next();
                        if (currentUnit.getPosition().distanceTo(tile) <= currentUnit.getMove() + NeighborOffsets.rangeMax(currentUnit.getRange())) {
                            farFromTargets = false;
                        }
                    }
                }

                if (farFromTargets && !currentUnit.getMoveTarget().isAt(0, 0)) {
                    if (!currentUnit.getPosition().equals(currentUnit.getMoveTarget()) && !this.game.pieces.isFrontTile(currentUnit.getMoveTarget().getCol(), currentUnit.getMoveTarget().getRow()) && !this.game.pieces.isBonusTile(currentUnit.getMoveTarget().getCol(), currentUnit.getMoveTarget().getRow())) {
                        if (this.isTileFree(currentUnit.getMoveTarget().getCol(), currentUnit.getMoveTarget().getRow())) {
                            this.tryUpgradeAction(currentUnit);
                        }
                    } else {
                        currentUnit.setMoveTarget(new Point(0, 0));
                        currentUnit.setMoveRange(2);
                    }
                }
            }

            // Side-1 units with no path and a move range other than 3 are handled first. When the
            // reserve is short, a front unit passing the strict reachability check gets a type-9
            // effect of minus its move; others head to the first reachable kind-2 tile. Otherwise,
            // or failing that, they head to the first kind-1 tile with a path. Lacking one, they
            // head to a kind-3 tile when no target tile is within reach.
            if (this.side == 1 && currentUnit.getPath() == null && currentUnit.getMoveRange() != 3) {
                boolean handled = false;
                if (this.reserveCount < this.getRequiredReserve(currentUnit)) {
                    if (this.game.pieces.isFrontTile(currentUnit.getCol(), currentUnit.getRow()) && this.isReachable(currentUnit.getPosition(), this.allowRetreat, true)) {
                        this.game.effects.addEffect(new Effect(currentUnit, 0, (byte)9, -currentUnit.getMove(), 1));
                        handled = true;
                    } else {
                        Iterator tileIt = this.game.pieces.tilesOfKind(2).iterator();

                        while(tileIt.hasNext()) {
                            Point tile = (Point)tileIt.next();
                            if (this.isReachable(tile, this.allowRetreat, false)) {
                                Route path = this.findPathTo(currentUnit, tile, false);
                                if (path != null) {
                                    currentUnit.setPath(path);
                                    handled = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (!handled) {
                    Iterator tileIt = this.game.pieces.tilesOfKind(1).iterator();

                    while(tileIt.hasNext()) {
                        Point tile = (Point)tileIt.next();
                        Route path = this.findPathTo(currentUnit, tile, false);
                        if (path != null) {
                            currentUnit.setPath(path);
                            handled = true;
                            break;
                        }
                    }

                    if (!handled) {
                        boolean farFromTargets = true;
                        if (this.targetTiles.size() > 0) {
                            Iterator targetIt = this.targetTiles.iterator();

                            while(targetIt.hasNext()) {
                                Point targetTile = (Point)targetIt.next();
                                farFromTargets = currentUnit.getPosition().distanceTo(targetTile) <= currentUnit.getMove() + NeighborOffsets.rangeMax(currentUnit.getRange()) ? false : farFromTargets;
                            }
                        }

                        if (farFromTargets) {
                            Iterator exitIt = this.game.pieces.tilesOfKind(3).iterator();

                            while(exitIt.hasNext()) {
                                Point exit = (Point)exitIt.next();
                                Route path = this.findPathTo(currentUnit, exit, false);
                                if (path != null) {
                                    currentUnit.setPath(path);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            boolean hasActed = true;
            // Move range 3 skips every action stage below; only tryUpgradeAction can still act for
            // such a unit.
            if (currentUnit.getMoveRange() != 3) {
                currentUnit.getSkills().sortSkills();
                // With no target tiles, tierOf goes first. With some, tryFallbackMove goes first.
                // A unit that can use skill 3 or 21 and whose last position is off the frontline
                // then has its skill, silence and move origin reset and re-runs with tierOf first.
                if (this.targetTiles.size() == 0) {
                    hasActed = this.tierOf(currentUnit);
                    if (!hasActed) {
                        hasActed = this.tryFallbackMove(currentUnit);
                    }
                } else {
                    hasActed = this.tryFallbackMove(currentUnit);
                    if (hasActed && !this.isFrontline(currentUnit.getLastPosition().getCol(), currentUnit.getLastPosition().getRow()) && (currentUnit.canUseSkill(3) || currentUnit.canUseSkill(21))) {
                        currentUnit.setSkill(null);
                        currentUnit.setSilenceTurns(0);
                        currentUnit.setMoveOrigin(null);
                        hasActed = this.tierOf(currentUnit);
                        if (!hasActed) {
                            hasActed = this.tryFallbackMove(currentUnit);
                        }
                    } else if (!hasActed) {
                        hasActed = this.tierOf(currentUnit);
                    }
                }

                // Skill 41 used from a cell that is not a spawn tile is swapped for a plain attack
                // on the unit at the last position. If that cannot be planned, the saved path and
                // skill 41 are restored.
                if (hasActed && currentUnit.getSkill() != null && currentUnit.getSkill().getSkillId() == 41 && (currentUnit.getPath() != null || !this.game.pieces.isSpawnTile(currentUnit.getCol(), currentUnit.getRow())) && (currentUnit.getPath() == null || !this.game.pieces.isSpawnTile(currentUnit.getPath().last().getCol(), currentUnit.getPath().last().getRow()))) {
                    Route savedPath = currentUnit.getPath();
                    currentUnit.setPath(null);
                    currentUnit.setSkill(null);
                    if (!this.tryMoveTowards(currentUnit, this.game.board.unitAt(currentUnit.getLastPosition()))) {
                        currentUnit.setPath(savedPath);
                        currentUnit.setSkill(SkillFactory.createSkill(this.game, 41));
                    }
                }
            } else {
                hasActed = false;
            }

            if (!hasActed && currentUnit.getMoveRange() != 3) {
                hasActed = false;
                // As a last attack option, the unit moves toward the first reserve unit within
                // move + 4 that yields a plan.
                Iterator threatIt = this.reserveUnits.iterator();
                this.reserveUnits.refresh();

                while(threatIt.hasNext()) {
                    Unit threat = (Unit)threatIt.next();
                    if (currentUnit.distanceToUnit(threat) <= currentUnit.getMove() + 4) {
                        hasActed = this.tryMoveTowards(currentUnit, threat);
                        if (hasActed) {
                            break;
                        }
                    }
                }
            }

            if (!hasActed) {
                hasActed = this.tryUpgradeAction(currentUnit);
            }

            // A unit with neither a path nor a last position queues only the tick. Otherwise the
            // start cell is cleared and the unit registered, then the move along the path is
            // queued. Silence 1 then queues an attack, and 2 queues the skill effect at the last
            // position.
            if (currentUnit.getPath() != null || hasActed) {
                if (currentUnit.getPath() != null || currentUnit.getLastPosition() != null) {
                    this.actionQueue.queueCellRemove(currentUnit.getPosition());
                    this.actionQueue.queueUnitRegister(currentUnit);
                    this.actionQueue.queueGc();
                    if (currentUnit.getPath() != null) {
                        this.actionQueue.queueSelect(4);
                        this.actionQueue.queueCellsAdd(currentUnit.getPath());
                        this.actionQueue.queueUnitsMoveAlong(currentUnit, currentUnit.getPath());
                        this.actionQueue.queueUnitSelect(currentUnit);
                    }

                    if (currentUnit.getLastPosition() != null) {
                        if (currentUnit.getSilenceTurns() == 1) {
                            this.actionQueue.queueSelect(6);
                            this.actionQueue.queueUnitDestroy(currentUnit);
                            this.actionQueue.queueCellAdd(currentUnit.getLastPosition());
                            // The attack target is read from unitGrid at the last position when
                            // the action is queued.
                            Unit attackTarget = this.unitGrid.unitAt(currentUnit.getLastPosition());
                            this.actionQueue.queueUnitAttackTarget(currentUnit, attackTarget, currentUnit.getPower(), currentUnit.getActionPoints(), EffectFactory.getEffectId(currentUnit));
                        }

                        if (currentUnit.getSilenceTurns() == 2) {
                            this.actionQueue.queueSelect(7);
                            this.actionQueue.queueUnitUpdate(currentUnit);
                            this.actionQueue.queueCellAdd(currentUnit.getLastPosition());
                            this.actionQueue.queueUnitEffect(currentUnit.getSkill(), currentUnit, currentUnit.getLastPosition());
                        }
                    }

                    this.actionQueue.queueUnitRecolor(currentUnit);
                    this.actionQueue.queueSelect(0);
                    this.actionQueue.queueClear();
                    // The lists are cleared and dropped only on this branch; rollSpread rebuilds
                    // them on the next call either way.
                    this.playerUnits.clear();
                    this.playerUnits = null;
                    this.enemyUnits.clear();
                    this.enemyUnits = null;
                    this.reserveUnits.clear();
                    this.reserveUnits = null;
                }

                this.actionQueue.queueTick(currentUnit.getCamp());
            } else {
                // A unit that found nothing to do is put in attack mode, which the skill rules in
                // tryFallbackMove read on targets for skills 38, 46, 55, 1 and 60.
                currentUnit.setAttackMode(true);
                this.actionQueue.queueTick(currentUnit.getCamp());
            }
        } else {
            boolean spawnNext;
            spawnCheck: {
                // Side 2 never spawns. Otherwise spawning needs room under the limit, at least one
                // kind-2 tile, and a live count that differs from expectedCount.
                if (major == 2) {
                    spawnNext = false;
                } else if (this.unitGrid.countOfType(major) >= this.game.enemies.limit) {
                    spawnNext = false;
                } else {
                    Route spawnPoints = this.game.pieces.tilesOfKind(2);
                    if (spawnPoints.size() == 0) {
                        spawnNext = false;
                    } else if (this.expectedCount != this.unitGrid.countOfType(major)) {
                        // The reserve is spent before a point is chosen, so the early exit below
                        // still uses one.
                        --this.reserveCount;
                        int fallbackDist = 0;
                        Point nearestSpawn = null;
                        Iterator spawnIt = spawnPoints.iterator();
                        int totalDist = 0;
                        Point nextSpawn;

                        while(true) {
                            if (!spawnIt.hasNext()) {
                                nextSpawn = nearestSpawn;
                                break;
                            }

                            nextSpawn = (Point)spawnIt.next();
                            // Each point is measured against the nearest reserve unit. With no
                            // reserve units and no target tiles, spawning stops; with no reserve
                            // units, a point already in targetTiles is taken at once.
                            Unit blocker = this.findNearestEnemy(nextSpawn);
                            if (blocker == null && this.targetTiles.size() == 0) {
                                spawnNext = false;
                                break spawnCheck;
                            }

                            if (blocker == null && this.targetTiles.containsAt(nextSpawn)) {
                                break;
                            }

                            // A point with no reserve unit to measure from is not a nearest
                            // candidate, though it may still be taken if it is available.
                            if (blocker != null && (nearestSpawn == null || blocker.getDistanceTo(nextSpawn) < fallbackDist)) {
                                fallbackDist = blocker.getDistanceTo(nextSpawn);
                                nearestSpawn = nextSpawn;
                            }

                            // An available point is taken at once; otherwise the current nearest
                            // distance is added to totalDist for the fallback roll.
                            if (this.isAvailable(nextSpawn)) {
                                break;
                            }

                            totalDist += fallbackDist;
                        }

                        // If the chosen point is not available, a roll from 1 to totalDist at or
                        // below fallbackDist swaps it for a random kind-2 tile. Example: with
                        // totalDist 12 and fallbackDist 3, rolls 1 to 3 swap it.
                        if (!this.isAvailable(nextSpawn) && RandomUtil.randomInRange(1, totalDist) <= fallbackDist) {
                            nextSpawn = spawnPoints.pointAt(RandomUtil.randomInRange(0, spawnPoints.size() - 1));
                        }

                        byte unitType = this.pickSpawnType();
                        // At least one unit is spawned even when getArmySize gives 0 or less.
                        int unitAmount = Math.max(1, this.game.battle.getArmySize());
                        this.actionQueue.queueCellRemove(nextSpawn);
                        this.actionQueue.queueSpriteEffect(unitType, unitAmount, major, nextSpawn.getCol(), nextSpawn.getRow(), false);
                        spawnNext = true;
                    } else {
                        spawnNext = false;
                    }
                }
            }

            if (spawnNext) {
                this.actionQueue.queueTick(major);
            } else {
                // When no more spawns are due, the music goes back to menu mode, the reserve is marked for
                // a new roll next time, and this side's turn is reset.
                this.game.audio.switchToMenu();
                this.reserveCount = -1;
                this.game.board.markIdle(this.side);
            }
        }
    }

    /**
     * Returns -1 while no reserve is rolled.
     */
    public final int getSpawnBonus() {
        return this.reserveCount;
    }

    /**
     * Uses one reserve slot if any remain; an unrolled -1 and 0 are left as they are.
     */
    public final void prepare() {
        if (this.reserveCount > 0) {
            --this.reserveCount;
        }
    }

    /**
     * Adds one slot unconditionally; called while unrolled (-1) it leaves 0, so the next
     * rollSpread skips the roll.
     */
    public final void refreshSprites() {
        ++this.reserveCount;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so thrown leaves unchanged; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
