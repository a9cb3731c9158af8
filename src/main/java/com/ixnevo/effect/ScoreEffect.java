/*
 * Shows a marker sprite at a tile with a signed number drawn over it, removing both after 15
 * updates. The number sits 24 units below the sprite's y and is centered on a 64-unit span. The
 * sprite shows frame 1 when add is true and frame 0 otherwise.
 */
package com.ixnevo.effect;

import com.ixnevo.battle.MovingSprite;
import com.ixnevo.graphics.text.CourierFont16;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;

import javax.microedition.khronos.opengles.GL10;

public final class ScoreEffect extends Drawable {

	private GameContext game;

	private String soundPath;
	private boolean soundPending;

	private MovingSprite sprite;

	private String label;
	private float labelX;

	private int frame = 0;
	private static int lifetime;

	// shared by all score effects
	private static TextRenderer font = null;

	@Override
	public void setScale(float x, float y) {
		font.setScale(x, y);
		sprite.setScale(x, y);
	}

	@Override
	public void draw(GL10 gl) {
		sprite.draw(gl);
		font.drawString(gl, label, sprite.getX()+labelX, sprite.getY()+24.0F);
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

	protected ScoreEffect(GameContext game, String soundPath, int value, boolean add, int col, int row) {
		this.game = game;
		this.lifetime = 15;
		this.soundPath = soundPath;
		this.soundPending = true;

		if( font == null )
			font = new CourierFont16(game);
		font.setColor(0xDDDDDD);
		font.setScale(game.zoom, game.zoom);

		sprite = new MovingSprite(game, "/ef9.png", 2, 1, game.tileMap);
		sprite.setScale(game.zoom, game.zoom);
		sprite.placeAt(col, row);
		if( add )
			sprite.setFrames(new int[] {1});
		else
			sprite.setFrames(new int[] {0});

		// Only positive values get a plus, so zero shows as "0".
		if( value > 0 )
			this.label = "+" + Integer.toString(value);
		else
			this.label = Integer.toString(value);
			
		labelX = (64.0F-font.measureWidth(this.label))/2.0F;
	}
}
