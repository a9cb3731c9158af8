/*
 * Checks the range and area shapes behind targeting, and the route search, against hand-computed
 * expectations. NeighborOffsets gives each range code a table of cell offsets, a maximum reach
 * from rangeMax and a membership test from isInRange; the tests compare all three for the same
 * code. TileRange.getArea gives a list of map cells around a center, and Route.findRoute gives a
 * path through a set of walkable cells.
 */
package com.ixnevo.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.junit.Test;

public class RangeShapesTest {
    /**
     * Centering at 5,5 keeps every tested offset, up to five cells away, at non-negative
     * coordinates.
     */
    private static final Point ORIGIN = new Point(5, 5);

    private static Set<Point> offsets(int code) {
        Set<Point> set = new HashSet<Point>();
        int[][] off = NeighborOffsets.getOffsets(code);
        for (int i = 0; i < off.length; i++) {
            set.add(new Point(off[i][0], off[i][1]));
        }
        // The set would hide a repeated offset, so its size must match the raw table length.
        assertEquals("no duplicate offsets for code " + code, off.length, set.size());
        return set;
    }

    private static Set<Point> points(int... colRow) {
        Set<Point> set = new HashSet<Point>();
        for (int i = 0; i < colRow.length; i += 2) {
            set.add(new Point(colRow[i], colRow[i + 1]));
        }
        return set;
    }

    /**
     * Offsets are relative to ORIGIN, so inRange(1, 0, code) asks about cell 6,5.
     */
    private static boolean inRange(int dx, int dy, int code) {
        return NeighborOffsets.isInRange(ORIGIN, new Point(5 + dx, 5 + dy), code);
    }

    @Test
    public void selfRangeAndUnknownCodesHoldOnlyTheOrigin() {
        // Code 0 and the codes with no shape are expected to behave alike: only the origin itself
        // is in range.
        for (int code : new int[] { 0, 6, 9, 12, -1 }) {
            assertEquals(points(0, 0), offsets(code));
            assertEquals(0, NeighborOffsets.rangeMax(code));
            assertTrue(inRange(0, 0, code));
            assertFalse(inRange(1, 0, code));
        }
    }

    @Test
    public void codesOneToFiveAreFilledManhattanDiamonds() {
        assertEquals(points(0, 0, 0, -1, 1, 0, 0, 1, -1, 0), offsets(1));
        for (int r = 1; r <= 5; r++) {
            Set<Point> table = offsets(r);
            // A filled diamond of radius r holds 2r(r+1)+1 cells: 5 for r=1, 13 for r=2, 61 for
            // r=5.
            assertEquals(2 * r * (r + 1) + 1, table.size());
            for (Point p : table) {
                assertTrue(Math.abs(p.getCol()) + Math.abs(p.getRow()) <= r);
            }
            assertEquals(r, NeighborOffsets.rangeMax(r));
            assertTrue(inRange(0, 0, r));
            assertTrue(inRange(-r, 0, r));
            // Cell r-1,1 lies exactly at Manhattan distance r and must count; r,1 lies at r+1 and
            // must not.
            assertTrue(inRange(r - 1, 1, r));
            assertFalse(inRange(r, 1, r));
            assertFalse(inRange(0, r + 1, r));
        }
    }

    @Test
    public void shortBowRangeTenLiesInsideTheBowRangeFour() {
        // Code 10 shares code 3's diamond, so a cell four rows away is outside it but inside code
        // 4.
        assertEquals(offsets(3), offsets(10));
        assertTrue(offsets(4).containsAll(offsets(10)));
        assertEquals(3, NeighborOffsets.rangeMax(10));
        assertTrue(inRange(1, 2, 10));
        assertFalse(inRange(0, 4, 10));
        assertTrue(inRange(0, 4, 4));
    }

    @Test
    public void chargeRangeElevenIsFourStraightLinesOfFour() {
        // The origin plus four cells in each straight direction gives 17 offsets; diagonals such
        // as 1,1 are left out.
        assertEquals(points(0, 0, 0, -1, 0, -2, 0, -3, 0, -4, 1, 0, 2, 0, 3, 0, 4, 0,
                0, 1, 0, 2, 0, 3, 0, 4, -1, 0, -2, 0, -3, 0, -4, 0), offsets(11));
        assertEquals(4, NeighborOffsets.rangeMax(11));
        assertTrue(inRange(0, -4, 11));
        assertFalse(inRange(1, 1, 11));
        assertFalse(inRange(5, 0, 11));
    }

    @Test
    public void everyRangeTableIsPointSymmetric() {
        // Symmetry means a unit at A can reach B exactly when B's range of the same shape reaches
        // A.
        for (int code : new int[] { 0, 1, 2, 3, 4, 5, 10, 11 }) {
            Set<Point> table = offsets(code);
            for (Point p : table) {
                assertTrue(table.contains(new Point(-p.getCol(), -p.getRow())));
            }
        }
    }

    @Test
    public void areaCodesGiveTheirShapesCenterFirst() {
        Point c = new Point(3, 7);
        // Code 1 is a plus of 5 cells, code 2 the 3x3 square of 9, code 3 a 2x2 square reaching
        // right and down from the center, code 4 only the center.
        int[][] expected = {
                { 3, 7 },
                { 3, 7, 3, 6, 4, 7, 3, 8, 2, 7 },
                { 3, 7, 2, 6, 3, 6, 4, 6, 2, 7, 4, 7, 2, 8, 3, 8, 4, 8 },
                { 3, 7, 4, 7, 3, 8, 4, 8 }
        };
        for (int code = 1; code <= 4; code++) {
            Route area = TileRange.getArea(c, code);
            assertEquals(c, area.first());
            // The size check catches repeated cells, which the set built below would merge.
            assertEquals(expected[code - 1].length / 2, area.size());
            Set<Point> set = new HashSet<Point>();
            for (Iterator it = area.iterator(); it.hasNext(); ) {
                set.add((Point) it.next());
            }
            assertEquals(points(expected[code - 1]), set);
        }
        // Codes 0 and 5 fall back to the center cell alone.
        for (int code : new int[] { 0, 5 }) {
            assertEquals(1, TileRange.getArea(c, code).size());
            assertEquals(c, TileRange.getArea(c, code).first());
        }
    }

    /**
     * On this map (# is blocked) the search first reaches 2,0 from 2,1, two steps longer than along
     * the top row; the path from 0,1 to 4,2 takes the top row: 7 steps, not 9.
     */
    @Test
    public void aRouteSearchReturnsAShortestPath() {
        String[] map = { ".....", ".#.#.", "...#." };
        Route walkable = new Route();
        for (int row = 0; row < map.length; row++) {
            for (int col = 0; col < map[row].length(); col++) {
                if (map[row].charAt(col) == '.') {
                    walkable.addPoint(new Point(col, row));
                }
            }
        }
        // The route omits the start cell: 0,0 through 4,0 along the top row, then 4,1 and 4,2,
        // gives 7 cells, while the way under the wall through 2,1 gives 9.
        Route path = walkable.findRoute(new Point(0, 1), new Point(4, 2), -1);
        assertEquals(7, path.size());
        assertEquals(new Point(0, 0), path.first());
        assertEquals(new Point(4, 2), path.last());
    }
}
