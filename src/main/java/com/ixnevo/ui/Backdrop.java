package com.ixnevo.ui;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.GameContext;

/**
 * Represents a tiled image that can be used to create a background or
 * texture for some rectangular area.
 */
public final class Backdrop extends UnitInfoPanel {

	int offset;

	public Backdrop(GameContext game) {
		super(game);
			
		originX = game.layout.contentLeft;
		originY = game.layout.bottomY - 1;
		tileWidth = game.layout.displayWidth;
		// Starts one pixel above bottomY and adds that pixel to the height so the area reaches the
		// bottom edge.
		tileHeight = game.layout.displayHeight - game.layout.bottomY + 1;
		offset = 0;
	}

	// draw the tiled background
	@Override
	public void draw(GL10 gl) {
        drawGrid(gl, originX, originY, tileWidth, tileHeight);
        drawTile(gl, game.cursor.getCol(), game.cursor.getRow());
	}
}
