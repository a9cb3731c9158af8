package com.ixnevo.graphics.gl;

import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.RandomUtil;
import com.ixnevo.pathfinding.TouchState;
import com.ixnevo.pathfinding.AppUtils;

/**
 * AnimatedSprite is a Drawable game sprite, which overlays a BufferSprite
 * and adds support for frame animation, movement, mirroring and scaling.
 * 
 *
 */
public class AnimatedSprite extends Drawable {
	protected float targetX, targetY, moveSpeed, scaleX, scaleY;
	
	private boolean randomFrames = false;
	private BufferSprite texture;
	private GameContext game;
    protected boolean moving;
    private float offsetX, offsetY;
    private int orientation;
    private int tileW, tileH;
    protected int frameW, frameH;

    // Frame animation
    protected int frameIndex, frameCursor, lastFrame;
    protected int[] frames, nextFrames;
    protected long frameDuration, lastFrameTime, nextDuration;
    protected float baseSpeed;
    protected boolean nextMirrored, restartPending, pendingFrames;
    
    public AnimatedSprite(GameContext game, String textureId, int frameW, int frameH, int origin, boolean centered) {
    	this.restartPending = false;
    	this.pendingFrames = false;
    	
    	// Set the scale...
    	this.scaleX = this.scaleY = 1.0f;
    	
    	this.game = game;
    	this.frameW = frameW;
    	this.frameH = frameH;
    	this.orientation = origin;
    	this.offsetX = offsetY = 0;
    	
    	// The texture always uses a top origin; orientation only affects hit testing.
    	texture = new BufferSprite(game, textureId, ORIGIN_TOP, centered);
        // tileW is the texture width divided by the number of frame columns, frameW; a 256-wide
        // sheet with frameW 4 gives tiles 64 wide.
        tileW = (int) (texture.getWidth() / frameW);
        tileH = (int) texture.getHeight() / frameH;
        
        texture.setSize(tileW, tileH);
        texture.setCrop(0, 0, tileW, tileH);
        
        // Initialize a single frame...
        setFrame(0);
        
        lastFrame = 0;
        frameCursor = 0;
        frames = new int[] { 0 };
        frameDuration = 1000;
        lastFrameTime = 0;
        baseSpeed = 0;
        
        nextFrames = frames;
        nextDuration = frameDuration;
        nextMirrored = false;
        
        targetX = targetY = moveSpeed = 0;
        moving = false;
    }
    
    // Sets the frame...
    private void setFrame(int frame) {
        frameIndex = frame;
        // Frame numbers run across the rows: with frameW 4, frame 6 is column 2, row 1.
        int px = frame % frameW;
        int py = frame / frameW;
        texture.setCrop(px * tileW, py * tileH, tileW, tileH);
    }

    /**
     * Applies the given values as the sprite's scale.
     */
    @Override
    public final void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
        texture.setScale(scaleX, scaleY);
    }
    
    /**
     * Sets the move action of the sprite to the new location
     * at the specified speed
     */
    public final void moveTo(float destX, float destY, float speed) {
    	targetX = destX;
    	targetY = destY;
    	moveSpeed = speed;
    	moving = true;
    }

    /**
     * Draws the sprite on-screen, using the stored frame information.
     */
    @Override
    public final void draw(GL10 graphic) {
        texture.drawAt(graphic, offsetX, offsetY);
    }
    
    /**
     * Mirrors the sprite over the X-Axis
     */
    public final void setMirrored(boolean isMirrored) {
    	texture.setFlippedUV(isMirrored);
    	nextMirrored = isMirrored;
    }

    /**
     * Assigns the AnimatedSprite to use a provided list of frames for
     * animating. This is only useful if you're not worried about 
     * syncing the start of the animation. If you are, use
     * playFrames which restarts the animation when the list is changed.
     */
    public void setFrames(int[] assignedFrames) {
        // An empty array leaves lastFrame at -1 and makes the next line throw.
        lastFrame = assignedFrames.length - 1;
        frames = assignedFrames;
        frameCursor = 0;
        if (randomFrames) {
              // A random start only happens when enableRandomFrames was called before this.
              frameCursor = RandomUtil.randomInRange(0, lastFrame);
        }
        setFrame(frames[frameCursor]);
        nextFrames = frames;
    }
    
    /**
     * Starts playing a list of frames on the sprite at a specified
     * speed and mirror state.
     */
    public final void playFrames(int[] newFrames, long duration, boolean mirrored) {        
        // Makes the next update reset the frame timer, so the first frame gets its full duration.
        restartPending = true;
        pendingFrames = true;
        
        // Set the mirror state
        texture.setFlippedUV(mirrored);
        
        // Setup the new frame list and duration
        lastFrame = newFrames.length - 1;
        frames = newFrames;
        frameCursor = 0;
        setFrame(frames[frameCursor]);
        frameDuration = duration;
    }
    
    

	/**
	 * Advances the animation and returns true whenever the sprite
	 * is still moving...
	 */
	@Override
	public boolean update(long gameTime) {
        boolean fin = false;
        boolean looped = false;
        
		// First update frame...
        if (restartPending) {
            restartPending = false;
            // Uses the current clock, not gameTime, to restart the timer.
            lastFrameTime = SystemClock.uptimeMillis();
        }
        
        // At most one frame advances per update, however long the update was delayed.
        if (gameTime - lastFrameTime >= frameDuration) {
            lastFrameTime = gameTime;
            int nextFrame = (frameCursor + 1);
            if (nextFrame > lastFrame) {
                frameCursor = 0;
                looped = true;
            } else {
                frameCursor = nextFrame;
            }

            setFrame(frames[frameCursor]);
        }
        
        // setFrames goes back to cursor 0, or a random frame, overriding the frame just chosen.
        if (looped && pendingFrames) {
          pendingFrames = false;
          setFrames(nextFrames);
          frameDuration = nextDuration;
          texture.setFlippedUV(nextMirrored);
        }
        
        // Now update the position...
        if (moving) {
            if (offsetX > targetX) {
                offsetX = Math.max(offsetX - moveSpeed, targetX);
            }
            else {
                offsetX = Math.min(offsetX + moveSpeed, targetX);
            }
            
            if (offsetY > targetY) {
                offsetY = Math.max(offsetY - moveSpeed, targetY);
            }
            else {
                offsetY = Math.min(offsetY + moveSpeed, targetY);
            }
            
            if (offsetX == targetX && offsetY == targetY) {
                moving = false;
            }
            else {
                fin = moving;
            }
        }
        
        return fin;
	}

	/**
	 * Returns true if the current touch overlaps the clipping
	 * region of the sprite
	 */
	public final boolean hitTest(TouchState state) {
		if (state.isPressed()) {
			int touchY = state.startY;
			if (orientation == ORIGIN_BOTTOM) {
				touchY = game.screenHeight - state.startY;
			}
			
			if (texture.isCentered()) {
			  // Centered sprites are hit-tested in dialog-camera space, with the full tile as the
			  // hit box.
			  if (AppUtils.isInside(state.startX + game.camera.posX, touchY + game.camera.posY, offsetX, offsetY, tileW, tileH)) {
			    return true;
			  }
			}
			else {
			  if (AppUtils.isInside(state.startX, touchY, offsetX, offsetY, tileW, tileH)) {
			    return true;
			  }
			}
		}
		return false;
	}

    /**
     * Sets the on-screen position of the sprite.
     */
    public final void setPosition(float posX, float posY) {
        offsetX = posX;
        offsetY = posY;
    }
    
    /**
     * Sets the amount of milliseconds to elapse before displaying the
     * next frame
     */
    public final void setFrameDuration(long duration) {
      frameDuration = duration;
      nextDuration = frameDuration;
    }
    
	public final int getFrameWidth() {
		return tileW;
	}
	
	public final int getFrameHeight() {
		return tileH;
	}
	
	public final float getX() {
		return offsetX;
	}
	
	public final float getY() {
		return offsetY;
	}
	
	public final float getCenteredX() {
	  // Horizontal offset that centers the texture in a screenWidth-wide area; for example 320 and 64
	  // give 128.
	  return (game.screenWidth - texture.getWidth()) / 2;
	}
	
	/**
	 * Instantly jumps to the movement's target, and
	 * clears the moving flag used by update()
	 */
	public final void snapToTarget() {
		// If we're still moving, snap our position
		// to the target position...
		if (moving) {
			offsetX = targetX; offsetY = targetY;
			moving = false;
		}
	}
	
	/**
	 * Makes future setFrames calls start at a random frame of the
	 * provided list.
	 */
	public final void enableRandomFrames() {
	  randomFrames = true;
	}
    
    

}
