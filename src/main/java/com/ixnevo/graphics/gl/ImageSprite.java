package com.ixnevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.GameContext;

/**
 * ImageSprite represents a textured image as a Drawable.
 *
 */
public final class ImageSprite extends Drawable {
    private GameContext game;
    private Sprite sprite;
    private boolean moving;
    private float x, y;
    protected float targetX, targetY, speed;
    
    public ImageSprite(GameContext game, String textureId) {
        this.game = game;
        
        // Position it at the left of the screen...
        x = y = 0;
        
        // Create the sprite and position it...
        sprite = new TextureSprite(game, textureId, false);
        sprite.setSize(sprite.getTexture().width, sprite.getTexture().height);
        // Crops to the whole texture so the entire image is drawn.
        sprite.setCrop(0, 0, sprite.getTexture().width, sprite.getTexture().height);
        
        // Move logic attributes
        targetX = targetY = speed = 0;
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
    
    @Override
    /**
     * Returns true in the case that the sprite is actively
     * moving and still needs to be drawn.
     */
    public boolean update(long gameTime) {
        // The moving flag is never set in this class, so without a subclass this always returns
        // false.
        boolean stillMoving = false;

        if (moving) {
            if (x > targetX) {
                // Clamps to the target so the exact equality test below can end the move.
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
                // The frame that lands on the target reports false.
                stillMoving = moving;
            }
        }
        
        return stillMoving;
    }

}
