package com.ixnevo.graphics.gl;

import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;

/**
 * Camera represents a viewport using a position and a zoom amount.
 * 
 * Camera.update() also provides the scrolling logic to pan the camera.
 *
 */
public final class Camera {
	GameContext game;  // Access to all global game data
	
	private float zoom = 1.0f;
	public float posX, posY;
	
	private float minX = 0;
    private float minY = 0;
    /**
     * The upper bounds start far out so that, until setBounds is called, only the zero minimums
     * effectively clamp.
     */
    private float maxX = 9999999;
    private float maxY = 9999999;
    
    // If this animatedSprite is assigned, the camera will
    // follow it.
    private AnimatedSprite followTarget = null;
    
    // 'Pan' attributes
    private float destX, destY;
	private float moveSpeed;
    private boolean moving;
    
    /**
     * Initializes the camera
     */
	public Camera(GameContext game) {
		this.game = game;
		
		// Pan attributes
		destX = destY = 0;
		moveSpeed = 0;
		moving = false;
	}
	
	
	// Gets the x/y coordinates we should scroll to in order to center
	// a given sprite on-screen.
	private float targetX(AnimatedSprite sprite) {
		// Scales the sprite position by game.zoom, then subtracts half the leftover width; for
		// example screenWidth 320, frame 32, zoom 1 and x 100 gives 100 - 144 = -44 before clamping.
		return sprite.getX() * game.zoom - (game.screenWidth - sprite.getFrameWidth() * game.zoom) / 2;
	}
	
	private float targetY(AnimatedSprite sprite) {
		return sprite.getY() * game.zoom - (game.layout.displayHeight - sprite.getFrameHeight() * game.zoom) / 2;
	}
	
	/**
     * Clamps the view in-bounds, so the camera never goes outside
     * the set movement area.
     */
    public void clamp() {
    	// Max checks run before min checks, so if bounds are inverted (max below min) the min
    	// value wins.
    	if (posX > maxX) {
    	  posX = maxX;
    	}
    	if (posY > maxY) {
    	  posY = maxY;		
    	}
    	
    	if (posX < minX) {
    	  posX = minX;
    	}
    	if (posY < minY) {
    	  posY = minY;
    	}
    }
	
    /**
     * Sets the pan bounds for the camera
     */
    public void setBounds(float width, float height) {
        // The minimums are always reset to zero; only the maximums come from the arguments.
        minX = 0;
        minY = 0;
        maxX = width;
        maxY = height;
    }

    /**
     * Handle a touch-drag event by moving the camera.
     */
    public void handleDrag(TouchState state) {
        if (state.isMoving()) {
            // Holds the scene lock so the position does not change while the scene is being drawn
            // or updated under that lock.
            synchronized (game.scene.lock) {
                // Moves opposite to the finger, scaled by this camera's zoom, which stays 1.0 in
                // this class.
                posX += (state.startX - state.currX) * zoom;
                posY += (state.startY - state.currY) * zoom;
                
                // Clamp bounds...
                if (posX > maxX) {
                    posX = maxX;
                }
                if (posY > maxY) {
                    posY = maxY;
                }
                
                if (posX < minX) {
                    posX = minX;
                }
                if (posY < minY) {
                    posY = minY;
                }
            }
        }
    }
   
	/**
	 * Immediately centers the view on an AnimatedSprite
	 */
	public void scrollTo(AnimatedSprite target) {
	  if (target != null) {
        setPosition(targetX(target), targetY(target));
	  }
	}
	
	/**
	 * Unlinks the view from any AnimatedSprite we're following.
	 */
	public void clearFollow() {
	  followTarget = null;
	}
	
	/**
     * Sets the camera position directly.  Note that this will also
     * clamp the view in-bounds.
     */
    public void setPosition(float x, float y) {
        // Unlike handleDrag, this does not take the scene lock.
        posX = x;
        posY = y;
        
        if (posX > maxX) {
            posX = maxX;
        }
        if (posY > maxY) {
            posY = maxY;
        }
        
        if (posX < minX) {
            posX = minX;
        }
        if (posY < minY) {
            posY = minY;
        }
    }

    /**
     * Pans the camera to the provided AnimatedSprite.
     */
    public void panTo(AnimatedSprite target) {
        if (target != null) {
            float x = targetX(target);
            float y = targetY(target);
            destX = x;
            destY = y;
            // Pan speed is fixed at 100 units per update call.
            moveSpeed = 100;
            moving = true;
            
            // The destination is clamped here so that update() can always reach it and clear the
            // moving flag.
            if (destX > maxX) {
                destX = maxX;
            }
            if (destY > maxY) {
                destY = maxY;
            }
            
            if (destX < minX) {
                destX = minX;
            }
            if (destY < minY) {
                destY = minY;
            }
        }
    }

    /**
     * Sets the camera to remain centered on a particular sprite.
     * Pass this {@code null} to disable following.
     */
    public void follow(AnimatedSprite target) {
        followTarget = target;
    }

    /**
     * Handle the update loop. Returns true if the camera is actively
     * moving; false otherwise.
     */
    public boolean update() {
        
        // If we have an assigned follow target, keep us centered on it
        if (followTarget != null) {
            // Following runs before panning, so when both are active the pan step is applied on
            // top of the followed position.
            setPosition(targetX(followTarget), targetY(followTarget));
        }
        
        // Handle pan-to updates
        if (moving) {
            // Update X
            if (posX > destX) {
                // Steps toward the destination without overshooting; the max/min stops exactly on
                // dest, which is what lets the equality test end the pan.
                posX = Math.max(posX - moveSpeed, destX);
            } else {
                posX = Math.min(posX + moveSpeed, destX);
            }
            
            // Update Y
            if (posY > destY) {
                posY = Math.max(posY - moveSpeed, destY);
            } else {
                posY = Math.min(posY + moveSpeed, destY);
            }
            
            if (posX == destX && posY == destY) {
                moving = false;
            }
        }
        
        return moving;
    }
}
