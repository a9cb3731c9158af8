package com.ixnevo.cursor;

import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;

public final class LandscapeFactory {
    public static TileMap create(GameContext game, byte terrainKind, int[][] grid) { return null; }
    public static TileMap create(GameContext game) { return null; }
}
