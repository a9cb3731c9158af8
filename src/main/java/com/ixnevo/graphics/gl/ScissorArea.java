/*
 * Clips later GL drawing to a rectangle. The static helper and draw() both turn on the scissor
 * test and turn the given area into surface pixels, and nothing in this class turns the test off
 * again.
 */
package com.ixnevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.GameContext;

/**
 * ScissorArea is used to enable GL scissoring for a rectangular area.
 */
public final class ScissorArea extends Drawable {
    private GameContext game;
    private float x, y, width, height;
    
    public ScissorArea(GameContext game, float x, float y, float width, float height) {
        this.game = game;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    public static void applyScissor(GameContext game, GL10 graphics, float x, float y, float width, float height) {
        graphics.glEnable(GL10.GL_SCISSOR_TEST);
        // X and width are divided by game.scaleX, and Y is flipped against game.surfaceHeight
        // because GL measures the scissor box from the bottom; for example, x 100 with scaleX 2
        // gives (int)(50 - 0.5) = 49.
        graphics.glScissor((int) (x / game.scaleX - 0.5f), (int) (game.surfaceHeight - (y + height) / game.scaleY - 0.5f), (int) (width / game.scaleX), (int) (height / game.scaleY));
    }

    @Override
    public void draw(GL10 graphics) {
        graphics.glEnable(GL10.GL_SCISSOR_TEST);
        graphics.glScissor((int) (x / game.scaleX - 0.5f), (int) (game.surfaceHeight - (y + height) / game.scaleY - 0.5f), (int) (width / game.scaleX), (int) (height / game.scaleY));
    }

    @Override
    public boolean update(long gameTime) {
        return false;
    }

}
