package com.ixnevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Common base for drawable classes which are managed by
 * the DrawableManager.
 *
 */
public abstract class Drawable {
    /**
     * These are mutable statics, not constants; changing them at runtime alters every origin
     * comparison.
     */
    public static int ORIGIN_TOP = 0;
    public static int ORIGIN_BOTTOM = 1;
    
    public abstract void draw(GL10 context);
    public abstract boolean update(long gameTime);
    /**
     * The default ignores the call; AnimatedSprite and TileMap override it to scale their sprites.
     */
    public void setScale(float x, float y) {}
}
