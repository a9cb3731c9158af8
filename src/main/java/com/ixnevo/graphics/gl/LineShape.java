package com.ixnevo.graphics.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.GameContext;

/**
 * LineShape wraps access to an OpenGL GL_LINES call in a simple Drawable
 * interface.
 *
 */
public final class LineShape extends Drawable {
    private FloatBuffer vertices;
    private GameContext game;
    private boolean cameraRelative;
    
    // Color
    private float red, green, blue;
    
    // Bounds
    private float x1, y1;
    private float x2, y2;

    public LineShape(GameContext game, int rgb) {
        this.game = game;
        cameraRelative = false;
        
        // Setup our vertex buffer to hold the lines
        vertices = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder()).asFloatBuffer();
        
        // Convert RGB value into floating point rgb
        red = ((0xFF0000 & rgb) >> 16) / 255.0f;
        green = ((0x00FF00 & rgb) >> 8) / 255.0f;
        blue = (0x0000FF & rgb) / 255.0f;
    }
    
    /**
     * Sets the two end points of the line...
     */
    public void setBounds(int x1, int y1, int x2, int y2) {
        // Set bounds
        this.x1 = x1;
        this.y1 = y1;
        
        this.x2 = x2;
        this.y2 = y2;
    }
    
    @Override
    public void draw(GL10 graphics) {
        drawLine(graphics, x1, y1, x2, y2);
    }
    
    // Draws a specific line...
    public void drawLine(GL10 graphics, float x1, float y1, float x2, float y2) {
        if (cameraRelative) {
            vertices.put(0, x1 - game.camera.posX);
            // Screen Y grows downward, so it is flipped against game.screenHeight; camera-relative
            // mode also removes the dialog camera offset.
            vertices.put(1, game.screenHeight - y1 + game.camera.posY);
            vertices.put(2, x2 - game.camera.posX);
            vertices.put(3, game.screenHeight - y2 + game.camera.posY);
        }
        else {
            vertices.put(0, x1);
            vertices.put(1, game.screenHeight - y1);
            vertices.put(2, x2);
            vertices.put(3, game.screenHeight - y2);
        }

        graphics.glDisable(GL10.GL_TEXTURE_2D);
        graphics.glColor4f(red, green, blue, 1f);
        // Resets the matrix so the vertices are used as absolute coordinates.
        graphics.glLoadIdentity();
        graphics.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        graphics.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        graphics.glDrawArrays(GL10.GL_LINES, 0, 2);
        // Restores white color and texturing so that later textured draws are not tinted.
        graphics.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        graphics.glEnable(GL10.GL_TEXTURE_2D);
    }

    @Override
    public boolean update(long gameTime) {
        // NOP
        return false;
    }

}
