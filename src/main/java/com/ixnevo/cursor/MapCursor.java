/*
 * Wraps a single CursorPath sprite, placed at cell (0,0) with the walk frames, and offers
 * cell-based placement, movement and animation switching. moveTo builds a straight route of
 * single-cell steps and hands the same Route to the sprite and to game.rangeOverlay. Each show or
 * use method installs its frame array only when it differs by reference from currentFrames, so
 * repeated calls skip setFrames.
 */
package com.ixnevo.cursor;

import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;

import javax.microedition.khronos.opengles.GL10;

/**
 * Owns one CursorPath sprite and forwards drawing, updates and scaling to it; the frame arrays
 * pick which cells of the 4x5 cursor sheet play in each state.
 */
public final class MapCursor extends Drawable {
	private final int[] walkFrames = new int[] {0, 1, 2, 3, 2, 1};
	private final int[] idleFrames = new int[] {4, 5, 6, 5};
	private final int[] attackFrames = new int[] {8, 9, 10, 11, 10, 9};
	private final int[] deathFrames = new int[] {12, 13, 14, 15, 15, 13};
	private final int[] selectFrames = new int[] {7};
	private final int[] hoverFrames = new int[] {16, 16, 17, 17};
	private final int[] pulseFrames = new int[] {18, 18, 18, 18, 19, 19, 19, 19};
	/**
	 * Compared by reference in the show* and use*Frames methods, so it must always point at one of the
	 * arrays above, never at a copy.
	 */
	private int[] currentFrames;
	/**
	 * Passed to setFrameDuration once, in the constructor; changing the field later has no effect
	 * on the sprite.
	 */
	private int frameDelay = 60;

	private CursorPath cursorSprite;

	private GameContext game;

	public MapCursor(GameContext game, TileMap tileMap) {
		this.game = game;
		// Starting at null makes the reference test in showNormal fail, so the first call always
		// installs walkFrames.
		currentFrames = null;

		cursorSprite = new CursorPath(game, "/cursors.png", 4, 5, tileMap);

		cursorSprite.placeAtCell(new Point(0, 0));
		cursorSprite.setFrameDuration(frameDelay);
		showNormal();
	}

	@Override
	public final boolean update(long elapsed) {
		return cursorSprite.update(elapsed);
	}

	public final void setCell(int col, int row) {
		cursorSprite.placeAt(col, row);
	}

	public final void setCell(Point point) {
		cursorSprite.placeAt(point.getCol(), point.getRow());
	}

	public final int getCol() {
		return cursorSprite.getCellX();
	}

	public final int getRow() {
		return cursorSprite.getCellY();
	}

	@Override
	public final void draw(GL10 gl) {
		cursorSprite.draw(gl);
	}

	/**
	 * destX and destY are cells, compared with getCellX and getCellY. From (2,3) to (4,1) the
	 * route is (1,0), (1,0), (0,-1), (0,-1); if the cursor already sits on the destination the
	 * route is empty.
	 */
	public final void moveTo(int destX, int destY) {
		// build a route of single-cell steps, horizontal first, then vertical
		Route route = new Route();
		int startX = cursorSprite.getCellX();
		int startY = cursorSprite.getCellY();

		// Each pass moves exactly one coordinate one step toward its target, so the loop ends
		// after |dx|+|dy| passes.
		while (startX != destX || startY != destY) {
			if (startX < destX) {
				startX++;
				route.addPoint(new Point(1, 0));
			} else if (startX > destX) {
				startX--;
				route.addPoint(new Point(-1, 0));
			} else if (startY < destY) {
				startY++;
				route.addPoint(new Point(0, 1));
			} else if (startY > destY) {
				startY--;
				route.addPoint(new Point(0, -1));
			}
		}

		// The overlay receives the same Route object the sprite just read; followPath only
		// iterates it and builds its own point list.
		game.callbacks.reset();
		cursorSprite.followPath(destX, destY, route);
		game.rangeOverlay.updateSprites(destX, destY, route);
	}

	public final Point getPosition() {
		return cursorSprite.getCurrentCell();
	}

	public final void showNormal() {
		if (currentFrames != walkFrames) {
			currentFrames = walkFrames;
			cursorSprite.setFrames(currentFrames);
		}
	}

	public final void showMove() {
		if (currentFrames != idleFrames) {
			currentFrames = idleFrames;
			cursorSprite.setFrames(currentFrames);
		}
	}

	public final void showAttack() {
		if (currentFrames != attackFrames) {
			currentFrames = attackFrames;
			cursorSprite.setFrames(currentFrames);
		}
	}

	public final void showInvalid() {
		if (currentFrames != deathFrames) {
			currentFrames = deathFrames;
			cursorSprite.setFrames(currentFrames);
		}
	}

	public final void useSelectFrames() {
		if (currentFrames != selectFrames) {
			currentFrames = selectFrames;
			cursorSprite.setFrames(currentFrames);
		}
	}

	public final void useHoverFrames() {
		if (currentFrames != hoverFrames) {
			currentFrames = hoverFrames;
			cursorSprite.setFrames(currentFrames);
		}
	}

	public final void showTarget() {
		if (currentFrames != pulseFrames) {
			currentFrames = pulseFrames;
			cursorSprite.setFrames(currentFrames);
		}
	}

	public final boolean isMoving() {
		return cursorSprite.isOnScreen();
	}

	@Override
	public final void setScale(float x, float y) {
		cursorSprite.setScale(x, y);
	}

	/**
	 * Callers get the live sprite; calling setFrames on it directly leaves currentFrames stale, so
	 * a later show or use call naming the same array would be skipped.
	 */
	public final AnimatedSprite getSprite() {
		return cursorSprite;
	}
}
