/*
 * Plays an animated sprite at a tile's position for a fixed number of updates and plays its sound
 * once on the first update. Animation timing comes from the frame list and frame duration handed
 * to the sprite, while removal counts update calls, so the two are set independently.
 */
package com.ixnevo.effect;

import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteEffect extends Drawable {

	GameContext game;

	private String soundPath;
	private boolean soundPending;
	
	private AnimatedSprite sprite;
	private int frame = 0;
	/**
	 * Each effect's own number of frames.
	 */
	private int lifetime;

	@Override
	public void setScale(float x, float y) {
		sprite.setScale(x, y);
	}

	@Override
	public void draw(GL10 gl) {
		sprite.draw(gl);
	}

	@Override
	public boolean update(long timeElapsed) {

		if( soundPending ) {
			try { 
				soundPending = false;
				game.audio.playSound(soundPath);
			} catch(Exception e) { }
		}

		// Passes the elapsed time to the sprite so it can advance its own frames; the frame
		// counter below counts only calls.
		sprite.update(timeElapsed);

		frame++;

		if( frame >= lifetime )
			game.scene.scheduleRemove(this);

		return true;
	}

	protected SpriteEffect(GameContext game, String spritePath, int frameWidth, int[] frames, int frameDelay, int lifetime, String soundPath, int col, int row) {
		this.game = game;
		this.lifetime = lifetime;
		this.soundPath = soundPath;
		this.soundPending = true;
		sprite = new AnimatedSprite(this.game, spritePath, frameWidth, 1, Drawable.ORIGIN_TOP, true);
		sprite.setFrames(frames);
		sprite.setFrameDuration(frameDelay);
		sprite.setScale(this.game.zoom, this.game.zoom);
		sprite.setPosition(this.game.tileMap.tileToX(col), this.game.tileMap.tileToY(row));
	}
}
