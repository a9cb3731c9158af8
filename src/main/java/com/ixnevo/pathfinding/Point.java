/*
 * Mutable column and row grid cell with Manhattan distance; equals and hashCode compare both
 * coordinates, so points work as Hashtable keys and list members in route search.
 */
package com.ixnevo.pathfinding;

public final class Point {
    private int col;
    private int row;

    public Point() {
        col = 0;
        row = 0;
    }

    public Point(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public final int getCol() {
        return col;
    }

    /**
     * Example: from (1,1) to (3,4) gives 2 + 3 = 5.
     */
    public final int distanceTo(Point other) {
        return manhattanDistance(other.col, other.row);
    }

    public final void setCol(int col) {
        this.col = col;
    }

    public final void setPosition(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public final int getRow() {
        return row;
    }

    public final void setRow(int row) {
        this.row = row;
    }

    public final boolean isAt(int col, int row) {
        return this.col == col && this.row == row;
    }

    public final int manhattanDistance(int col, int row) {
        return Math.abs(this.col - col) + Math.abs(this.row - row);
    }

    /**
     * Shifting changes hashCode, so a point must not be moved while it is a Hashtable key.
     */
    public final void shiftCol(int delta) {
        col += delta;
    }

    public final void shiftRow(int delta) {
        row += delta;
    }

    @Override
    public final boolean equals(Object o) {
        return col == ((Point) o).col && row == ((Point) o).row;
    }

    @Override
    public final int hashCode() {
        // Distinct for rows 0 to 999; for example, (2,5) hashes to 2005.
        return col * 1000 + row;
    }
}
