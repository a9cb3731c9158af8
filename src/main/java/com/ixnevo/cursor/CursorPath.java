/*
 * Turns a Route of relative steps into a queue of absolute cells and walks the sprite through them
 * one cell at a time. followPath fills the queue and starts the first move. update commits each
 * reached cell and starts the next one, or, when the queue runs out, either ends following or
 * hands over to advanceRoute.
 */
package com.ixnevo.cursor;

import com.ixnevo.battle.MovingSprite;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;

import java.util.Iterator;

public final class CursorPath extends MovingSprite {
	public CursorPath(GameContext g, String imagePath, int rows, int cols, TileMap tm) {
		super(g, imagePath, rows, cols, tm);
	}

	@Override
	protected final void updateFacing() {
		// Cells convert to pixels with a minus-one shift: cell (3,2) with 16-pixel tiles targets
		// (32,16).
		super.moveTo((nextCell.getCol() - 1) * grid.getTileWidth(), (nextCell.getRow() - 1) * grid.getTileHeight(), speed);
	}

	@Override
	public final void followPath(int destCol, int destRow, Route route) {
		speed = 22;
		path.clear();
		int currentCol = getCellX();
		int currentRow = getCellY();

		// Each route point is a delta added to the running cell, so the queue holds absolute
		// cells.
		for (Iterator temp = route.iterator(); temp.hasNext();) {
			Point direction = (Point) temp.next();
			currentCol += direction.getCol();
			currentRow += direction.getRow();
			path.addPoint(new Point(currentCol, currentRow));
		}

		followingRoute = true;
		nextCell = path.removeFirst();
		updateFacing();
	}

	@Override
	public final void setFrames(int[] frames) {
		super.setFrames(frames);
	}

	@Override
	public final boolean update(long elapsed) {
		boolean result = true;

		if (!updateBase(elapsed)) {
			if (followingRoute) {
				currentCell.setPosition(nextCell.getCol(), nextCell.getRow());
				if (path.isEmpty()) {
					if (route == null)
						result = this.followingRoute = false;
					else
						advanceRoute();
				} else {
					nextCell = path.removeFirst();
					updateFacing();
				}
			} else
				result = false;
		}

		return result;
	}
}
