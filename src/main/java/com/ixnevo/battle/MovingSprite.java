/*
 * Moves an animated sprite across a tile grid one cell at a time, keeping its logical cell in step
 * with its pixel position. Routes come from routeTo, which asks the grid's walkable cells for a
 * path, or from followPath, which turns relative steps into absolute cells. Both store the cells
 * in path, pop the first into nextCell and call updateFacing to choose frames and start the pixel
 * move. A later update that sees the base animation report false treats the step as done, copies
 * nextCell into currentCell, and then either pops the next cell or stops on the stop frames.
 * Column col maps to pixel (col - 1) times the tile width, and rows map the same way.
 */
package com.ixnevo.battle;

import java.util.Iterator;

import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.ListCursor;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;

public class MovingSprite extends AnimatedSprite {
	protected GameContext game;
	protected TileMap grid;

	/**
	 * The sprite's logical cell, changed in place by placeAt, placeAtCell and update;
	 * getCurrentCell hands out this same object, so holders see it change as the sprite moves.
	 */
	protected Point currentCell;
	/**
	 * Cell the sprite is heading to; set each time a step is popped from path.
	 */
	protected Point nextCell;
	protected Route path;
	/**
	 * Cursor over further cells to visit once path runs out; when it is non-null, update hands
	 * over to advanceRoute instead of stopping.
	 */
	protected ListCursor route;
	protected boolean followingRoute;
	protected float routeSpeed;
	protected float speed;
	
	int nudgeX = 0;
	int nudgeY = 0;
	
		protected static final int[] idleFrames = new int[] { 28 };
	
		protected static final int[] sideFrames = new int[] { 24, 25, 26, 27 };
		
		protected static final int[] stopFrames = new int[] { 28, 29, 30, 31 };

	 protected static final int[] upFrames =new int[] { 8, 9, 10, 11 };

	   protected static final int[] downFrames = new int[] { 0, 1, 2, 3 };

	   protected static final int[] leftFrames = new int[] { 16, 17, 18, 19 };

	  /**
	   * Holds the same indices as leftFrames; updateFacing mirrors the sprite for rightward steps,
	   * so one strip serves both directions.
	   */
	  protected static final int[] rightFrames = new int[] { 16, 17, 18, 19 };
	   
		/**
		 * Attack, fall, skill and dash sequences repeat their last index so the final pose is
		 * held; at the constructor's 200 ms per frame, the 11 attack entries last 2.2 s.
		 */
		protected static final int[] attackFrames = new int[] { 12, 13, 14, 15, 15, 15, 15, 15, 15, 15, 15 };
	
		protected static final int[] fallFrames = new int[] { 4, 5, 6, 7,7,7,7,7,7, 7,7,7 };
	
	protected static final int[] skillFrames = new int[] { 20, 21, 22, 23 ,23,23,23,23,23, 23,23,23};
				protected static final int[] dashFrames = new int[] { 20, 21, 22, 23 ,23,23,23,23,23, 23,23,23};
	
	public MovingSprite(GameContext game, String imageFile, int frameWidth,
			int frameHeight, TileMap grid) {
		super(game, imageFile, frameWidth, frameHeight, Drawable.ORIGIN_TOP, true);

		this.game = game;
		this.grid = grid;
		currentCell = new Point();
		path = new Route();
		route = null;
		followingRoute = false;
		setMirrored(false);
		setFrames(stopFrames);
		setFrameDuration(200);
		// Places the sprite at cell (startCell, startCell); placeAt shifts cells by one, so cell 1
		// lands at pixel 0.
		placeAt(game.startCell, game.startCell);
	}

	public final Point getCurrentCell() {
		return currentCell;
	}

	/**
	 * Snaps the cell and the pixel position at once with no animation; with 32-pixel tiles,
	 * placeAt(3, 2) puts the sprite at pixel (64, 32).
	 */
	public final void placeAt(int col, int row) {
		currentCell.setPosition(col, row);
		setPosition((col - 1) * grid.getTileWidth(),(row - 1) * grid.getTileHeight());
	}

	/**
	 * Routes over every walkable cell of the current grid; a target that is not walkable leaves
	 * the sprite as it is.
	 */
	public final void moveToCell(int col, int row, float speed) {

		routeTo(col, row, speed, grid.getWalkableCells());

	}
	
	// path holds relative steps, applied one after another from the current cell
	public void followPath(int col, int row, Route path) {
		
		// col and row are only checked for walkability; the sprite ends wherever the summed steps
		// lead.
		if (grid.isWalkable(col, row)) {
			// Steps from followPath always move at this fixed speed rather than one given by the
			// caller.
			this.speed = 22.0F;
			this.path.clear(); // if there is already a current path clear it
			
			int col2 = currentCell.getCol();
			int row2 = currentCell.getRow();
			
			// Steps accumulate from the current cell: starting at (2,2), the steps (1,0) and (0,1)
			// give the cells (3,2) and then (3,3).
			Iterator i = path.iterator();
			while (i.hasNext()) {
				Point point = (Point) i.next();
				col2 += point.getCol();
				row2 += point.getRow();
				this.path.addPoint(new Point(col2, row2));
			}
			
			followingRoute = true;
			nextCell = this.path.removeFirst();
			updateFacing();
				
			}
		}

	/**
	 * Same as placeAt, but offsets by TileMap.tileBase instead of by one.
	 */
	public final void placeAtCell(Point cell) {
		currentCell.setPosition(cell.getCol(), cell.getRow());
		setPosition((cell.getCol() - TileMap.tileBase) * grid.getTileWidth(),
				(cell.getRow() - TileMap.tileBase) * grid.getTileHeight());
	}

	public final void setGrid(TileMap grid) {
		this.grid = grid;
	}

	@Override
	public boolean update(long timeElapsed) {

		// Stays true while the base animation runs or another step follows; it becomes false when
		// idle or when the last step of a route has just been reached.
		boolean updated = true;

		if (super.update(timeElapsed) == false) {
			if (followingRoute) {
				// A false base update ends the current step, so the logical cell catches up with
				// the pixel move before the next step is chosen.
				currentCell.setPosition(nextCell.getCol(), nextCell.getRow());

				if (path.isEmpty()) {
					if (route == null) {
						followingRoute = false;
						setMirrored(false);
						setFrames(stopFrames);
						updated = false;
					} else {
						advanceRoute();
					}
				} else {
					nextCell = path.removeFirst();
					updateFacing();
				}
			} else {
				updated = false;
			}
		}
		return updated;
	}

	public final int getCellX() {
		return currentCell.getCol();
	}

	public final int getCellY() {
		return currentCell.getRow();
	}

	public final void stop() {
		if (followingRoute) {
			
			// The sprite jumps to its current target; the remaining path is kept, and since
			// followingRoute is cleared update will not pick it up.
			super.snapToTarget();
			
			followingRoute = false;
		}
	}

	/**
	 * Tests the scaled position point, not the sprite's extent, against a camera rectangle that is
	 * screenWidth wide and layout.displayHeight tall; a point lying exactly on an edge counts as
	 * visible.
	 */
	public final boolean isOnScreen() {

		// Visible when the scaled position lies inside the window starting at the dialogs' current
		// offset, CELL_SIZE wide and music.displayHeight tall.
		return !((getX() * scaleX) < game.camera.posX
				|| ((getX() * scaleX) > game.camera.posX + game.screenWidth)
		|| (getY() * scaleY) < game.camera.posY || (getY() * scaleY) > game.camera.posY + game.layout.displayHeight);
	}

	// like isOnScreen, but also counts a sprite partly past the left or top edge
	public final boolean isNearScreen() {

		// The left and top limits are pulled back by one frame width and one frame height.
		return !((getX() * scaleX) < game.camera.posX - this.getFrameWidth()
				|| ((getX() * scaleX) > game.camera.posX + game.screenWidth)
		|| (getY() * scaleY) < game.camera.posY - this.getFrameHeight() || (getY() * scaleY) > game.camera.posY + game.layout.displayHeight);
	}

	/**
	 * Vertical movement wins, so a step from (2,2) to (3,1) shows upFrames, and only a rightward
	 * step mirrors the sprite. The pixel move then goes to nextCell using placeAt's one-based
	 * mapping, at the speed last stored by routeTo or followPath.
	 */
	protected void updateFacing() {

		if (nextCell.getRow() < currentCell.getRow()) {
			setMirrored(false);
			setFrames(upFrames);
		} else if (nextCell.getRow() > currentCell.getRow()) {
			setMirrored(false);
			setFrames(downFrames);
		} else if (nextCell.getCol() < currentCell.getCol()) {
			setMirrored(false);
			setFrames(leftFrames);
		} else if (nextCell.getCol() > currentCell.getCol()) {
			setMirrored(true);
			setFrames(rightFrames);
		}

		super.moveTo(
				((nextCell.getCol() - 1 ) * grid.getTileWidth()),
				((nextCell.getRow()- 1 ) * grid.getTileHeight()),speed);

	}

	public final void routeTo(int col, int row, float speed, Route walkableCells) {
		if (grid.isWalkable(col, row)) {
			this.speed = speed;
			path.clear(); // if there is already a current path clear it
			// The old Route object is cleared and then replaced by whatever findRoute returns.
			path = walkableCells.findRoute(currentCell, new Point(col, row), -1);

			if (path != null) {
				followingRoute = true;
				nextCell = path.removeFirst();
				updateFacing();
			} else {
				// An unreachable target leaves an empty route, so later clear and isEmpty calls
				// have an object to act on.
				path = new Route();
			}
			
		}
	}

	/**
	 * Runs only the inherited animation update and skips the route bookkeeping in update.
	 */
	protected final boolean updateBase(long timeElapsed) {

		return super.update(timeElapsed);

	}

	// nudges the sprite toward the given cell, or back by the last nudge when it is the current cell
	public final void stepToward(int x, int y) {

		if (x == currentCell.getCol() && y == currentCell.getRow()) {

			float x2 = this.getX() - nudgeX;
			float y2 = this.getY() - nudgeY;
			moveTo(x2, y2, 18.0F);

		} else {
			nudgeX = 0;
			nudgeY = 0;

			// Each axis gets plus or minus 10 pixels toward the target: from cell (3,4) toward
			// (5,2) the nudge is (10, -10), and a later call with (3,4) moves back by that amount.
			if (currentCell.getCol() < x) {
				nudgeX = 10;
			}
			if (currentCell.getCol() > x) {
				nudgeX = -10;
			}
			if (currentCell.getRow() < y) {
				nudgeY = 10;
			}
			if (currentCell.getRow() > y) {
				nudgeY = -10;
			}

			float x2 = this.getX() + nudgeX;
			float y2 = this.getY() + nudgeY;
			moveTo(x2, y2, 18.0F);
		}

	}

	protected final void advanceRoute() {

		// Cursor entries equal to the current cell are skipped, so the sprite is never routed to
		// the cell it already occupies.
		Point cell = (Point) route.next();

		while (cell.equals(currentCell)) {
			cell = (Point) route.next();
		}

		moveToCell(cell.getCol(), cell.getRow(), routeSpeed);

	}

}
