/*
 * Builds and queries the highlight sprites the turn logic draws over the board. Each highlight is
 * a CursorPath placed on one cell and stored in one of three shared GameContext lists, so drawing
 * and the membership tests read the same state. Attack and skill ranges come from NeighborOffsets,
 * area highlights from TileRange and move ranges from BoardRules. Building range tiles first
 * clears rangeTiles and areaTiles, so area highlights must be added after a range is shown.
 */
package com.ixnevo.actions;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.NeighborOffsets;
import com.ixnevo.campaign.TileRange;
import com.ixnevo.cursor.CursorPath;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.item.Layout;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;
import java.util.Iterator;

/**
 * Sprites are kept in three panels of the context: rangeTiles holds range tiles, areaTiles holds
 * area highlights, and moveTiles holds move tiles. The membership tests read those panels
 * directly.
 */
public final class RangeOverlay {

    /**
     * Frame order for area highlights, rising to frame 2 and coming back through 1.
     */
    private static int[] frameSequence = {0, 1, 2, 1};
    private static int[] singleFrame = {0};

    private GameContext game;
    private Layout layout;
    private BoardRules rules;
    private TileMap map;

    public RangeOverlay(GameContext g) {
        game = g;
        layout = game.layout;
        rules = game.rules;
        map = game.tileMap;
    }

    /**
     * Shared builder for addRange and addMoveRange that turns each offset into an absolute cell
     * and adds one sprite per kept cell to rangeTiles, never to moveTiles. For example, origin
     * column 4, row 5 with offset (-1, 0) gives column 3, row 5.
     */
    private void addRangeTiles(Point origin, int range, boolean isAttackRange) {
        clearAll();
        Route tiles = new Route();
        int[][] offsets = NeighborOffsets.getOffsets(range);

        for (int i = 0; i < offsets.length; i++) {
            int tx = origin.getCol() + offsets[i][0];
            int ty = origin.getRow() + offsets[i][1];
            tiles.addPoint(new Point(tx, ty));
        }

        Iterator it = tiles.iterator();
        while (it.hasNext()) {
            // With isAttackRange true the test below stops at its first operand, so attack ranges
            // never read the selected unit or its skill.
            Point t = (Point) it.next();
            // Placement skills only mark free tiles and the origin.
            if (isAttackRange || rules.getSelectedUnit().getSkill().getTargetType() != 3 || rules.isTileFree(
                    t.getCol(), t.getRow()) || t.equals(origin)) {
                CursorPath sprite;
                // The origin of an attack range gets its own sprite, except at range 0, where it
                // is drawn like any other attack tile.
                if (isAttackRange && origin.equals(t) && range != 0) {
                    sprite = new CursorPath(game, "/tt1.png", 1, 1, map);
                    sprite.placeAtCell(t);
                    sprite.setFrames(singleFrame);
                } else {
                    sprite = new CursorPath(game, isAttackRange
                            ? "/ra2.png"
                            : "/ra3.png", 1, 1, map);
                    sprite.placeAtCell(t);
                    sprite.setFrames(singleFrame);
                }
                game.rangeTiles.add(sprite);
            }
        }
    }

    /**
     * Leaves moveTiles alone, so a shown move range survives a new attack range; resetUi pairs
     * this with clearMoveTiles.
     */
    public final void clearAll() {
        game.rangeTiles.clear();
        game.areaTiles.clear();
    }

    public final void updateSprites(int width, int height, Route path) {
        Iterator iterator = game.areaTiles.iterator();
        while (iterator.hasNext()) {
            ((CursorPath) iterator.next()).followPath(width, height, path);
        }
    }

    /**
     * Shapes 2 and 3 share one image, and each call replaces all earlier area highlights instead
     * of adding to them.
     */
    public final void addAreaHighlights(int shape, Point origin, int range) {
        String path = null;
        switch (shape) {
            case 1:
                path = "/ra4.png";
                break;
            case 2:
                path = "/ra5.png";
                break;
            case 3:
                path = "/ra5.png";
        }

        game.areaTiles.clear();
        Iterator it = TileRange.getArea(origin, range).iterator();

        while (it.hasNext()) {
            Point t = (Point) it.next();
            CursorPath sprite = new CursorPath(game, path, 3, 1, map);
            sprite.placeAtCell(t);
            sprite.setFrames(frameSequence);
            game.areaTiles.add(sprite);
        }
    }

    public final void addRange(Point origin, int range) {
        addRangeTiles(origin, range, true);
    }

    /**
     * Clears moveTiles, then adds the origin marker first and one tile per cell from
     * getExpandedRange; collectMoveTiles returns them in this order.
     */
    public final void showMoveRange(Unit selected) {
        clearMoveTiles();

        CursorPath origin = new CursorPath(game, "/ra0.png", 1, 1, map);
        origin.placeAtCell(selected.getPosition());
        origin.setFrames(singleFrame);
        game.moveTiles.add(origin);

        Iterator it = rules.getExpandedRange(selected.getPosition(), selected.getMove()).iterator();
        while (it.hasNext()) {
            Point t = (Point) it.next();
            CursorPath tile = new CursorPath(game, "/ra1.png", 1, 1, map);
            tile.placeAtCell(t);
            tile.setFrames(singleFrame);
            game.moveTiles.add(tile);
        }
    }

    /**
     * Same layout as showMoveRange, but the marker sits on destination and the cells come from
     * getReachableTiles.
     */
    public final void showTargetRange(Unit selected, Point destination) {
        clearMoveTiles();

        CursorPath markerOrigin = new CursorPath(game, "/ra0.png", 1, 1, map);
        markerOrigin.placeAtCell(destination);
        markerOrigin.setFrames(singleFrame);
        game.moveTiles.add(markerOrigin);

        Iterator it = rules.getReachableTiles(selected, destination, selected.getMove()).iterator();
        while (it.hasNext()) {
            Point t = (Point) it.next();
            CursorPath tile = new CursorPath(game, "/ra1.png", 1, 1, map);
            tile.placeAtCell(t);
            tile.setFrames(singleFrame);
            game.moveTiles.add(tile);
        }
    }

    /**
     * Scans rangeTiles, so it also matches tiles built by addMoveRange.
     */
    public final boolean isInTargetRange(Point p) {
        Iterator iterator = game.rangeTiles.iterator();
        while (iterator.hasNext()) {
            CursorPath path = (CursorPath) iterator.next();
            if (path.getCurrentCell().equals(p)) {
                return true;
            }
        }

        return false;
    }

    public final void clearMoveTiles() {
        game.moveTiles.clear();
    }

    public final void addMoveRange(Point origin, int range) {
        addRangeTiles(origin, range, false);
    }

    /**
     * moveTiles include the origin marker, so the unit's own cell counts as in move range.
     */
    public final boolean isInMoveRange(Point p) {
        Iterator iterator = game.moveTiles.iterator();
        while (iterator.hasNext()) {
            CursorPath path = (CursorPath) iterator.next();
            if (path.getCurrentCell().equals(p)) {
                return true;
            }
        }

        return false;
    }

    public final void clearTargets() {
        game.areaTiles.clear();
    }

    /**
     * True once any area-highlighted cell holds a unit whose hasMoved is false; with no area
     * highlights it is false.
     */
    public final boolean hasEnemyTarget() {
        Iterator iterator = game.areaTiles.iterator();
        while (iterator.hasNext()) {
            CursorPath path = (CursorPath) iterator.next();
            Unit u = game.board.unitAt(path.getCurrentCell());
            if (u != null && !u.hasMoved()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns every move-panel cell, origin first, as a new Route: the whole highlighted set, not
     * a step-by-step path, and never null.
     */
    public final Route collectMoveTiles() {
        Route path = new Route();
        Iterator iterator = game.moveTiles.iterator();
        while (iterator.hasNext()) {
            CursorPath p = (CursorPath) iterator.next();
            path.addPoint(p.getCurrentCell());
        }
        return path;
    }
}
