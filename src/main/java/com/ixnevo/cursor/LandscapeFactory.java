package com.ixnevo.cursor;

import com.ixnevo.graphics.gl.TextureInfo;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.item.Layout;
import com.ixnevo.pathfinding.GameContext;

/**
 * The only maker of TileMap: battle maps from a scenario's landscape section, and one-tile maps
 * for units that are off the battlefield.
 */
public final class LandscapeFactory {

    /**
     * Walkable flags of each terrain's tile sheet, in terrain kind order (grass, town, cave,
     * dungeon, forest); entry i is tile id i + 1. Each sheet is one row of four 64 px tiles:
     * tiles 1 and 2 are ground, 3 and 4 block.
     */
    private static final boolean[][] WALKABLE = {
        {true, true, false, false},
        {true, true, false, false},
        {true, true, false, false},
        {true, true, false, false},
        {true, true, false, false},
    };

    /**
     * Builds the battle map; grid is int[rows][cols] of 1-based tile ids of the terrain's sheet.
     */
    public static TileMap create(GameContext game, byte terrainKind, int[][] grid) {
        Layout layout = game.layout;
        // The sheets must stay in WALKABLE's row order. A terrainKind outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException here.
        String[] sheets = {layout.GRASS_TILES_IMAGE, layout.TOWN_TILES_IMAGE, layout.CAVE_TILES_IMAGE,
                layout.DUNGEON_TILES_IMAGE, layout.FOREST_TILES_IMAGE};
        String sheet = sheets[terrainKind];
        TextureInfo info = game.textures.getImageInfo(sheet);
        // The sheet's size gives the grid: a 256 by 64 px sheet of 64 px tiles is 4 columns by 1
        // row.
        return new TileMap(game, sheet, info.width / layout.TILE_SIZE, info.height / layout.TILE_SIZE,
                grid, WALKABLE[terrainKind]);
    }

    /**
     * A fresh one-tile grass map, so units in a reserve get 64 px cells without a battlefield.
     */
    public static TileMap create(GameContext game) {
        // Tile 1 of the grass sheet is ground, so the one cell is walkable.
        return create(game, (byte) 0, new int[][] {{1}});
    }
}
