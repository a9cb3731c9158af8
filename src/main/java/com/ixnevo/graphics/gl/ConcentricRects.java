package com.ixnevo.graphics.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.GameContext;

/**
 * ConcentricRects is used to draw a series of rectangle outlines starting at the
 * given bounds and moving inwards one pixel at a time.
 */
public final class ConcentricRects extends Drawable {
    
    private float red, green, blue;
    private FloatBuffer vertices;
    private GameContext game;
    
    // Bounds
    private float x, y;
    private int width, height;
    private int count;
    private boolean cameraRelative;

    public ConcentricRects(GameContext game) {
        this.game = game;
        
        // Camera relative positioning...
        cameraRelative = false;
        
        // Setup our vertex buffer to hold the grid lines
        vertices = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder()).asFloatBuffer();
        
        // The outline color is fixed and cannot be set from outside.
        red = 0x7f / 255.0f;
        green = 0x86 / 255.0f;
        blue = 0xA6 / 255.0f;
    }
    
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        // Bounds always produce four nested rectangles, each 1 unit in and 2 smaller.
        count = 4;
    }
    
    private void drawEdge(GL10 graphics, float x1, float y1, float x2, float y2) {
        // The vertex buffer holds the two end points of the edge
        if (cameraRelative) {
            vertices.put(0, x1 - game.camera.posX);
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
        graphics.glLoadIdentity();
        graphics.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        graphics.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        graphics.glDrawArrays(GL10.GL_LINES, 0, 2);
        graphics.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        graphics.glEnable(GL10.GL_TEXTURE_2D);
    }

    @Override
    public void draw(GL10 graphics) {
        float xp = x;
        float yp = y;
        int wp = width;
        int hp = height;
        // With count 4 and width 20, the widths drawn are 20, 18, 16 and 14.
        int remaining = count;
        
        // Always draws at least one rectangle
        while (true) {
            // Draw top
            drawEdge(graphics, xp, yp, xp + wp, yp);
            
            // Draw left
            drawEdge(graphics, xp, yp, xp, yp + hp);
            
            // Draw right
            drawEdge(graphics, xp + wp, yp, xp + wp, yp + hp);
            
            // Draw bottom
            drawEdge(graphics, xp, yp + hp, xp + wp, yp + hp);
            
            // The check comes after drawing, so a count of zero or less still draws one rectangle.
            if (remaining <= 1) {
                return;
            }
            remaining--;
            
            xp++;
            yp++;
            // Large counts on small bounds can drive the width or height negative, which mirrors
            // the edges.
            wp -= 2;
            hp -= 2;
        }
    }

    @Override
    public boolean update(long gameTime) {
        // NOP
        return false;
    }

}
