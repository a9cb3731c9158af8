package com.ixnevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image region that can be sized, scaled, cropped and drawn; draw only binds the texture.
 */
public interface Sprite {
    float getWidth();

    float getHeight();

    void setSize(float newWidth, float newHeight);

    void setScale(float x, float y);

    void setCrop(float tx, float ty, float tw, float th);

    void draw(GL10 gl);

    void drawAt(GL10 gl, float x, float y);

    void drawQuad(GL10 gl, float x, float y);

    /**
     * The texture this region comes from, which is the texture draw binds.
     */
    TextureInfo getTexture();
}
