/*
 * Shows a signed number after a label at a tile, in blue when the value is zero or more and red
 * when it is negative. The label is lifted along a fixed per-frame curve and removed after 32
 * updates. The sound plays once, on the first update.
 */
package com.ixnevo.effect;

import com.ixnevo.graphics.text.CourierFont16Blue;
import com.ixnevo.graphics.text.CourierFont16Red;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;

import javax.microedition.khronos.opengles.GL10;

public final class LabelEffect extends Drawable {

	GameContext game;

	private String soundPath;
	private boolean soundPending;

	private TextRenderer font;
	private String label;
	private int labelOffsetX;

	private int col, row;
	private int frame = 0;
	/**
	 * Static and set to 32 by each constructor, matching the 32 entries of bounceTable so each
	 * frame before removal has a lift value.
	 */
	private static int lifetime;
	// vertical lift of the label for each frame
	private static int[] bounceTable = null;

	@Override
	public void setScale(float x, float y) {
		font.setScale(x, y);
	}

	@Override
	public void draw(GL10 gl) {
		font.drawString(gl, label, game.tileMap.tileToX(col)+labelOffsetX, game.tileMap.tileToY(row)+40-bounceTable[frame]);
	}

	@Override
	public boolean update(long timeElapsed) {

		if( soundPending ) {
			try { 
				soundPending = false;
				game.audio.playSound(soundPath);
			} catch(Exception e) { }
		}

		frame++;

		if( frame >= lifetime )
			game.scene.scheduleRemove(this);

		return true;
	}

	protected LabelEffect(GameContext game, String soundPath, String label, int value, int col, int row) {
		this.game = game;
		this.soundPath = soundPath;
		lifetime = 32;
		soundPending = true;

		if( bounceTable == null ) {
			bounceTable = new int[] {13, 16, 19, 22, 25, 27, 29, 31, 33, 35, 37, 39,
					41, 43, 43, 43, 43, 43, 43, 43, 43, 43, 43, 41, 40, 39, 35, 33,
					31, 28, 25, 21}; 
		}

		if( value >= 0 ) {
			// Zero counts as positive, so a value of 0 shows as "+0"; negative values already
			// carry their minus sign.
			this.label = label + "+" + Integer.toString(value);
			font = new CourierFont16Blue(game);
		} else {
			this.label = label + Integer.toString(value);
			font = new CourierFont16Red(game);
		}

		font.setScale(game.zoom, game.zoom);

		this.col = col;
		this.row = row;
		// Centers the text in a 64-unit span; the cast comes before the integer division, so a
		// width of 41 gives 23 / 2 = 11.
		labelOffsetX = (int)(64.0F-font.measureWidth(this.label))/2;
	}
}
