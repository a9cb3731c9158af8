/*
 * Shows a fixed text centered over a tile that rises steadily and is removed once its lifetime in
 * updates has passed, playing its sound once first. The font is chosen by comparing the color
 * argument with one value, so the color itself is never drawn with.
 */
package com.ixnevo.effect;

import com.ixnevo.graphics.text.CourierFont16Blue;
import com.ixnevo.graphics.text.CourierFont16Red;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;

import javax.microedition.khronos.opengles.GL10;

public final class StatusTextEffect extends Drawable {

	GameContext game;

	private String soundPath;
	private boolean soundPending;

	private TextRenderer font;
	private String label;
	private int labelOffsetX;

	private int col, row;
	private int frame = 0;
	/**
	 * Each text's own number of frames, for example 25 for "Failed" and 30 for "Lvl Up".
	 */
	private int lifetime;

	@Override
	public void setScale(float x, float y) {
		font.setScale(x, y);
	}

	@Override
	public void draw(GL10 gl) {
		// Rises 1.3 units per update, truncated to an int: at frame 10 the y is tile y plus 36
		// minus 13, and after 25 updates the text has risen 32.5 before truncation.
		font.drawString(gl, label, game.tileMap.tileToX(col)+labelOffsetX, (int)(game.tileMap.tileToY(row)+36-frame*1.3));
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

	protected StatusTextEffect(GameContext game, int lifetime, String soundPath, String label, int color, int col, int row) {
		this.game = game;
		this.lifetime = lifetime;
		this.soundPath = soundPath;
		this.label = label;
		this.soundPending = true;

		// this color selects the red font, any other the blue one
		if( color == 0x0CCA6060 )
			font = new CourierFont16Red(this.game);
		else
			font = new CourierFont16Blue(this.game);
		font.setScale(this.game.zoom, this.game.zoom);

		this.col = col;
		this.row = row;
		// Same centering as LabelEffect: a 64-unit span minus the text width, cast to int before
		// halving.
		labelOffsetX = (int)(64.0F-font.measureWidth(this.label))/2;
	}
}
