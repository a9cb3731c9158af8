/*
 * Draws a grid map of tile numbers from one sprite sheet and answers walkability and pixel-to-tile
 * questions. Map entries are 1-based tile numbers: number n picks sheet cell n-1, counted left to
 * right and top to bottom, and walkable is indexed the same way. Public grid coordinates start at
 * tileBase, so isWalkable and getTileAt shift by it, while tiles is indexed from zero. The
 * constructor sizes one tile from the sheet image and its column and row counts, and it gathers
 * every walkable cell into a Route.
 */
package com.ixnevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;

public final class TileMap extends Drawable {
    /**
     * Offset between public grid coordinates and array indices; it is static, so it is shared by
     * all maps.
     */
    public static int tileBase = 1;
    protected int sheetColumns;
    protected int sheetRows;
    protected int mapColumns;
    protected int mapRows;
    protected int tileWidth;
    protected int tileHeight;

    protected float scaleX;
    protected float scaleY;

    protected Route walkableCells;
    /**
     * Indexed [row][column]; the row count comes from the outer array and the column count from
     * its first row.
     */
    protected int tiles[][];
    /**
     * One flag per sheet cell, indexed by tile number minus one.
     */
    protected boolean walkable[];

    protected Sprite sprite;
    protected float offsetX;
    protected float offsetY;
    protected GameContext engine;

    public TileMap(GameContext instance, String spriteName, int columns, int rows, int[][] map, boolean cellIds[]) {
        scaleX = 1.0F;
        scaleY = 1.0F;
        walkableCells = new Route();
        engine = instance;

        sheetColumns = columns;
        sheetRows = rows;
        tiles = map;
        mapColumns = map[0].length;
        mapRows = map.length;
        walkable = cellIds;
        offsetX = 0.0F;
        offsetY = 0.0F;
        // true makes TextureSprite place each tile relative to the camera.
        sprite = new TextureSprite(engine, spriteName, true);
        // Example: a 256x128 sheet with 8 columns and 4 rows gives 32x32 tiles.
        tileWidth = (int) sprite.getWidth() / sheetColumns;
        tileHeight = (int) sprite.getHeight() / sheetRows;
        sprite.setSize(tileWidth, tileHeight);

        walkableCells = new Route();
        if (cellIds != null) {
            for (int row = 0; row < mapRows; row++) {
                for (int column = 0; column < mapColumns; column++)
                    try {
                        if (isTileWalkable(column, row)) {
                            // Points are stored in public coordinates, so array cell (0,0) becomes
                            // (tileBase, tileBase).
                            walkableCells.addPoint(new Point(tileBase + column, tileBase + row));
                        }
                    } catch (Exception ignored) {

                    }
            }

        }
    }

    private boolean isTileWalkable(int column, int row) {
        boolean result = false;
        try {
            // A tile number of 0, or one beyond the walkable array, lands in the catch: a message
            // is shown and the cell counts as not walkable.
            int tileId = tiles[row][column] - 1;
            result = walkable[tileId];
        } catch (Exception ex) {
            engine.callbacks.showMessage("Error", "isTileWalkable: Something is wrong with the tile set");
        }

        return result;
    }

    public final int getTileWidth() {
        return tileWidth;
    }

    /**
     * Column 1 maps to x 0, in unscaled pixels.
     */
    public final int tileToX(int column) {
        return (column - 1) * tileWidth;
    }

    @Override
    public final void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
        sprite.setScale(x, y);
    }

    @Override
    public final void draw(GL10 gl) {

        // Starts one tile above, so the first increment gives 0.
        int tileY = 0 - tileHeight;

        // Binds the sheet, uploading it if needed, once for all tiles, since drawQuad does not
        // bind.
        sprite.draw(gl);
        for (int row = 0; row < mapRows; row++) {
        	tileY += tileHeight;
            int tileX = 0 - tileWidth;
            for(int column = 0; column < mapColumns; column++){
            	tileX += tileWidth;
                float offsetTileX = tileX + offsetX;
                float offsetTileY = tileY + offsetY;
                // skip tiles outside the visible area
                if(!AppUtils.isInside(offsetTileX * scaleX, offsetTileY * scaleY, (engine.camera.posX - tileWidth) - 1F, (engine.camera.posY - tileHeight) - 1F, engine.screenWidth + tileWidth + 2, engine.screenHeight + tileHeight + 2))
                    continue;
                // Example: with 8 sheet columns, tile number 11 gives id 10, which is sheet column
                // 2 and row 1, so with 32-pixel tiles the crop starts at (64, 32) before the
                // inset.
                int tileId = tiles[row][column] - 1;
                int tileX2 = (tileId % sheetColumns) * tileWidth;
                int tileY2 = (tileId / sheetColumns) * tileHeight;
                // The crop is inset by one pixel on every side, so a 32x32 cell yields a 30x30
                // region drawn at full tile size.
                sprite.setCrop(tileX2 + 1, tileY2 + 1, tileWidth - 2, tileHeight - 2);
                sprite.drawQuad(gl, offsetTileX, offsetTileY);
            }

        }

    }

    public final boolean isWalkable(int column, int row) {
        boolean result;
        // Arguments are public coordinates; anything below tileBase returns false before any
        // indexing.
        if (column > mapColumns || row > mapRows || column - tileBase < 0 || row - tileBase < 0)
            result = false;
        else
            result = isTileWalkable(column - tileBase, row - tileBase);
        return result;
    }

    @Override
    public final boolean update(long time) {
        return false;
    }

    public final int getTileHeight() {
        return tileHeight;
    }

    public final int tileToY(int row) {
        return (row - 1) * tileHeight;
    }

    public final Point getTileAt(float x, float y) {
        float width = tileWidth;
        float height = tileHeight;
        Point point = new Point();
        int base = tileBase;
        // Adds the camera offset to the screen point and divides by the scaled tile size. Example:
        // camera x 100, x 60, tile 32, scale 1 gives 160/32 = 5, plus base 1, so column 6.
        int col = (int)((engine.camera.posX + x) / (width * scaleX)) + base;
        point.setCol(col);
        base = tileBase;
        int row = base + (int)((engine.camera.posY + y) / (height * scaleY));
        point.setRow(row);

        // Returns null for points past the last column or row.
        if (point.getCol() > mapColumns || point.getRow() > mapRows)
            return null;
        else
            return point;
    }

    /**
     * Unscaled map width in pixels.
     */
    public final int getPixelWidth() {
        return tileWidth * mapColumns;
    }

    public final int getPixelHeight() {
        return tileHeight * mapRows;
    }

    public final Route getWalkableCells() {
        return walkableCells;
    }
}
