/*
 * Shows an icon above a tile that rises two units per update and removes itself after lifetime
 * updates, playing its sound once on the first update.
 */
package com.ixnevo.effect;

import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.pathfinding.GameContext;

import javax.microedition.khronos.opengles.GL10;

public final class IconEffect extends Drawable {

	GameContext game;

	private String soundPath;
	private boolean soundPending;

	private Sprite icon;
	private int offsetY;

	private int col, row;
	private int frame = 0;
	/**
	 * Static, so each constructor call sets it to 23 for every icon effect.
	 */
	private static int lifetime;

	@Override
	public void setScale(float x, float y) {
		icon.setScale(x, y);
	}

	@Override
	public void draw(GL10 gl) {
		// offsetY falls by 2 on each update, so the icon starts at tile y plus 20 and has risen 46
		// by the 23rd update.
		icon.drawAt(gl, game.tileMap.tileToX(col), game.tileMap.tileToY(row)+20+offsetY);
	}

	@Override
	public boolean update(long timeElapsed) {

		if( soundPending ) {
			try { 
				// Cleared before playing, so a sound that throws is not retried on later updates.
				soundPending = false;
				game.audio.playSound(soundPath);
			} catch(Exception e) {}
		}

		frame++;

		if( frame >= lifetime )
			game.scene.scheduleRemove(this);

		// icon drifts upwards
		offsetY -= 2;

		return true;
	}

	protected IconEffect(GameContext game, String soundPath, String iconPath, int col, int row) {
		this.game = game;
		this.lifetime = 23;
		this.soundPath = soundPath;
		this.soundPending = true;
		
		this.col = col;
		this.row = row;
		offsetY = 0;

		icon = new TextureSprite(game, iconPath, true);
		icon.setScale(this.game.zoom, this.game.zoom);
	}
}
