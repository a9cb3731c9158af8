/*
 * Draws a texture region straight to the screen with the OpenGL ES draw-texture extension, so no
 * vertex buffers or matrices are involved. The crop rectangle is set as a texture parameter before
 * each draw. Screen positions and sizes are divided by engine.scaleX and engine.scaleY.
 * Construction needs only the image size, and the GL upload happens on the first draw or drawAt.
 * drawQuad neither loads nor binds, which TileMap covers by calling draw once before its tiles.
 */
package com.ixnevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import com.ixnevo.pathfinding.GameContext;

public final class TextureSprite implements Sprite {
    private TextureInfo texture;
    /**
     * Set by drawQuad to the drawn width and height passed to glDrawTexfOES, each with 0.5 added.
     */
    private float texU;
    private float texV;
    private boolean flipY;
    private String textureName;
    private GameContext engine;

    private float width;
    private float height;

    private float scaleX;
    private float scaleY;
    /**
     * Crop as x, y, width, height in texture pixels, the form the crop-rect parameter takes.
     */
    private float cropCoords[];
    private float baseY;

    public TextureSprite(GameContext instance, String spriteName, boolean flipHorizontally) {
        width = 0.0F;
        height = 0.0F;
        scaleX = 1.0F;
        scaleY = 1.0F;
        engine = instance;
        textureName = spriteName;
        // Stored as flipY, which in the draw methods chooses camera-relative placement; it does
        // not mirror anything.
        flipY = flipHorizontally;
        cropCoords = new float[4];
        texture = engine.textures.getImageInfo(spriteName);

        if (texture != null) {
            setSize(texture.width, texture.height);
            // The default crop is the whole image.
            setCrop(0.0F, 0.0F, texture.width, texture.height);
        }
    }

    private void loadTexture(GL10 gl) {
        texture = engine.textures.getTexture(gl, textureName);
    }

    @Override
    public final float getWidth() {
        return width;
    }

    @Override
    public final void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    // crop rectangle starts at the bottom edge with a negative height
    @Override
    public final void setCrop(float tx, float ty, float tw, float th) {
        // Example: tx 0, ty 32, tw 32, th 32 gives {0, 64, 32, -32}, so the region is read from
        // its lower edge upward.
        cropCoords[0] = tx;
        cropCoords[1] = ty+th;
        cropCoords[2] = tw;
        cropCoords[3] = -th;
    }

    @Override
    public final void draw(GL10 gl) {
        if (!texture.loaded)
            loadTexture(gl);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.glHandle);
    }

    @Override
    public final void drawAt(GL10 gl, float x, float y) {
        if (!texture.loaded)
            loadTexture(gl);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.glHandle);
        ((GL11) gl).glTexParameterfv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropCoords, 0);
        // y counts down from the top: the bottom edge is screenHeight minus scaled y minus scaled
        // height. Example: screenHeight 480, y 100, height 32 at scale 1 gives 348.
        float baseY = engine.screenHeight - scaleY * y - height * scaleY;
        if (flipY) {
            ((GL11Ext) gl).glDrawTexfOES((scaleX * x - engine.camera.posX) / engine.scaleX, (baseY + engine.camera.posY) / engine.scaleY, 0.0F, (width * scaleX) / engine.scaleX,
                    (height * scaleY) / engine.scaleY);
            return;
        } else {
            ((GL11Ext) gl).glDrawTexfOES((scaleX * x) / engine.scaleX, baseY / engine.scaleY, 0.0F, (width * scaleX) / engine.scaleX, (height * scaleY) / engine.scaleY);
            return;
        }
    }

    @Override
    public final float getHeight() {
        return height;
    }

    @Override
    public final void setSize(float newWidth, float newHeight) {
        width = newWidth;
        height = newHeight;
    }

    @Override
    public final void drawQuad(GL10 gl, float x, float y) {
        // Drawn size is scaled as in drawAt, plus 0.5.
        texU = 0.5f+width * scaleX / engine.scaleX;
        texV = 0.5f+height * scaleY / engine.scaleY;
        // The bottom edge is screenHeight minus the scaled height; scaleY * y is subtracted in the
        // calls below.
        baseY = engine.screenHeight - height * scaleY;
        ((GL11) gl).glTexParameterfv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropCoords, 0);
        if (flipY) {
            ((GL11Ext) gl).glDrawTexfOES((scaleX * x - engine.camera.posX) / engine.scaleX, (baseY + engine.camera.posY - scaleY * y) / engine.scaleY, 0.0F, texU, texV);
            return;
        } else {
            ((GL11Ext) gl).glDrawTexfOES((scaleX * x) / engine.scaleX, (baseY - scaleY * y) / engine.scaleY, 0.0F, texU, texV);
            return;
        }
    }

    @Override
    public final TextureInfo getTexture() {
        return texture;
    }
}
