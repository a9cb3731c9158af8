package com.ixnevo.graphics.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.GameContext;

/**
 * OutlineRect draws a solid rectangle in a single color as a
 * triangle strip.
 */
public final class OutlineRect extends Drawable {
    private FloatBuffer vertices;
    private GameContext game;
    private boolean cameraRelative;
    
    // Color
    private float red, green, blue;
    
    // Bounds
    private float x, y;
    private int width, height;

    public OutlineRect(GameContext game, int rgb) {
        this.game = game;
        cameraRelative = false;
        
        // Setup our vertex buffer to hold the four corners
        vertices = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        
        // Convert RGB value into floating point rgb
        red = ((0xFF0000 & rgb) >> 16) / 255.0f;
        green = ((0x00FF00 & rgb) >> 8) / 255.0f;
        blue = (0x0000FF & rgb) / 255.0f;
    }
    
    /**
     * Sets the position and size of the rectangle...
     */
    public void setBounds(int x, int y, int w, int h) {
        // Set bounds
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        
        // Integer division means odd sizes lose a unit; a width of 5 gives corners at -2 and 2.
        vertices.put(0, -(width / 2));
        vertices.put(1, height / 2);
        vertices.put(2, width / 2);
        vertices.put(3, height / 2);
        
        // The corner order is top-left, top-right, bottom-left, bottom-right, the order a triangle
        // strip needs to fill the quad.
        vertices.put(4, -(width / 2));
        vertices.put(5, -(height / 2));
        
        vertices.put(6, width / 2);
        vertices.put(7, -(height / 2));
    }
    
    @Override
    public void draw(GL10 graphics) {
        graphics.glLoadIdentity();
        graphics.glDisable(GL10.GL_TEXTURE_2D);
        graphics.glColor4f(red, green, blue, 1.0f);
        
        if (cameraRelative) {
            // Translates to the rectangle's center with Y flipped against game.screenHeight.
            graphics.glTranslatef(x + (width / 2) - game.camera.posX, game.screenHeight - y - (height / 2) + game.camera.posY, 0);
        }
        else {
            graphics.glTranslatef(x + (width / 2), game.screenHeight - y - (height / 2), 0);
        }
        
        graphics.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        graphics.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        graphics.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        graphics.glEnable(GL10.GL_TEXTURE_2D);
        graphics.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public boolean update(long gameTime) {
        // NOP
        return false;
    }
}
