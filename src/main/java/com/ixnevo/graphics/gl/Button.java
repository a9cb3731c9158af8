package com.ixnevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;

/**
 * Button provides simple touchable buttons. It is, essentially,
 * a drawable image.
 *
 */
public final class Button extends Drawable {
	private BufferSprite sprite;
	private GameContext game;
	private boolean moving;
	private float x, y;
	private int orientation;
	protected float targetX, targetY, speed, startX;
	
	public Button(GameContext game, String textureId, int origin) {
		this.game = game;
		
		// Set the orientation...
		orientation = origin;
		
		// Position it at the left of the screen...
		x = y = 0;
		
		// Create the sprite and position it...
		sprite = new BufferSprite(game, textureId, origin, false);
		// The button is sized to the full texture, and the whole texture is used as its region.
		sprite.setSize(sprite.getTexture().width, sprite.getTexture().height);
		sprite.setCrop(0, 0, sprite.getTexture().width, sprite.getTexture().height);
		
		// Move logic attributes
        startX = targetX = targetY = speed = 0;
		moving = false;
	}
	
	public float getWidth() {
	  return sprite.getWidth();
	}
	
	public float getHeight() {
	  return sprite.getHeight();
	}
	
	@Override
	public void draw(GL10 graphic) {
		sprite.drawAt(graphic, x, y);
	}

	/**
	 * Nothing here ever sets moving to true, so this returns false unless a subclass sets the
	 * protected targets and flag.
	 */
	@Override
	/**
	 * Returns true in the case that the button is actively
	 * moving and still needs to be drawn.
	 */
	public boolean update(long gameTime) {
		boolean stillMoving = false;
		
        if (moving) {
            if (x > targetX) {
                x = Math.max(x - speed, targetX);
            } else {
                x = Math.min(x + speed, targetX);
            }
            
            if (y > targetY) {
                y = Math.max(y - speed, targetY);
            } else {
                y = Math.min(y + speed, targetY);
            }
            
            if (x == targetX && y == targetY) {
            	moving = false;
            } else {
            	// This is true only while the target has not been reached; the arrival frame
            	// returns false.
            	stillMoving = moving;
            }
        }
        
        return stillMoving;
	}

	/**
	 * Tests if the current touch is over it...
	 */
	public boolean hitTest(TouchState touch) {
		if (touch.isPressed()) {
			int touchY = touch.startY;
			if (orientation == ORIGIN_BOTTOM) {
				// Flips the touch Y for bottom-origin buttons using game.screenHeight as the screen
				// height.
				touchY = game.screenHeight - touch.startY;
			}
			
			if (sprite.isCentered()) {
				// Centered sprites are tested in dialog-camera space by adding the dialog camera
				// offset to the touch.
				if (AppUtils.isInside(touch.startX + game.camera.posX, touchY + game.camera.posY, x, y, sprite.getWidth(), sprite.getHeight())) {
					return true;
				}
			}
			else {
				if (AppUtils.isInside(touch.startX, touchY, x, y, sprite.getWidth(), sprite.getHeight())) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hitTestExpanded(TouchState touch) {
        if (touch.isPressed()) {
            int touchY = touch.startY;
            if (orientation == ORIGIN_BOTTOM) {
                touchY = game.screenHeight - touch.startY;
            }
            
            if (sprite.isCentered()) {
                // Grows the hit box by 10 on each side; a width of 40 becomes 60.
                if (AppUtils.isInside(touch.startX + game.camera.posX + 10, touchY + game.camera.posY + 10, x, y, sprite.getWidth() + 20, sprite.getHeight() + 20)) {
                    return true;
                }
            }
            else {
                // The box grows 20 in width but 30 in height here, unlike the centered branch.
                if (AppUtils.isInside(touch.startX, touchY, x - 10, y - 10, sprite.getWidth() + 20, sprite.getHeight() + 30)) {
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Updates the position of the button...
	 */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

}
