/*
 * Draws a textured quad from two direct float buffers, one with four 2D vertices and one with four
 * texture coordinates, rendered as a triangle strip. The constructor asks the GameContext texture
 * cache only for image dimensions. The GL texture is uploaded on the first draw or drawAt, once a
 * GL10 is at hand, and the vertices are rebuilt then. A crop requested before upload is kept in
 * the region fields and replayed on the next draw. drawQuad neither loads nor binds the texture,
 * so it draws with whatever a prior draw left bound.
 */
package com.ixnevo.graphics.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.GameContext;

public final class BufferSprite implements Sprite {
    /**
     * Starts as the size-only record from getImageInfo and is replaced by the shared cache entry
     * in loadTexture.
     */
    private TextureInfo texture;
    private boolean flippedUV;
    private boolean centered;
    private String textureName;
    private GameContext engine;

    /**
     * Unscaled quad size in pixels; loadTexture copies the loaded size only while width is still
     * zero.
     */
    private float width;
    private float height;

    private float scaleX;
    private float scaleY;
    /**
     * Pending crop held until the texture is loaded; a nonzero regionWidth means a crop is
     * waiting.
     */
    private float regionX;
    private float regionY;
    private float regionWidth;
    private float regionHeight;
    private float rotation;

    /**
     * Compared only with Drawable.ORIGIN_TOP in drawAt; any other value measures y upward from the
     * bottom.
     */
    private int anchor;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    public BufferSprite(GameContext instance, String spriteName, int originType, boolean isCentered) {
        width = 0.0F;
        height = 0.0F;
        scaleX = 1.0F;
        scaleY = 1.0F;
        regionX = 0.0F;
        regionY = 0.0F;
        regionWidth = 0.0F;
        regionHeight = 0.0F;
        rotation = 0.0F;

        engine = instance;
        textureName = spriteName;
        anchor = originType;
        centered = isCentered;
        // 32 bytes hold eight floats, four x,y pairs per buffer. Native order lets GL read the
        // direct buffer, and both start zero-filled, so texture coordinates stay zero until
        // setCrop writes them.
        vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // getImageInfo makes no GL call, so a sprite can be built without a GL context.
        texture = engine.textures.getImageInfo(spriteName);

        if (texture != null) {
            setSize(texture.width, texture.height);
        }
        flippedUV = false;
    }

    /**
     * Replaces texture with the cache entry, uploading it if needed; an explicit setSize survives
     * because the loaded size is copied only when width is zero.
     */
    private void loadTexture(GL10 gl) {
        texture = engine.textures.getTexture(gl, textureName);
        if (width == 0.0F) {
            width = texture.width;
            height = texture.height;
        }
    }

    // quad centred on the origin, scaled by the current scale
    private void updateVertices() {
        // Vertex order is top-left, top-right, bottom-left, bottom-right, which GL_TRIANGLE_STRIP
        // turns into two triangles. Example: width 32 and scaleX 2 give x from -32 to 32.
        vertexBuffer.put(0, (-(width / 2.0F)) * scaleX);
        vertexBuffer.put(1, (height / 2.0F) * scaleY);
        vertexBuffer.put(2, (width / 2.0F) * scaleX);
        vertexBuffer.put(3, (height / 2.0F) * scaleY);
        vertexBuffer.put(4, (-(width / 2.0F)) * scaleX);
        vertexBuffer.put(5, (-(height / 2.0F)) * scaleY);
        vertexBuffer.put(6, (width / 2.0F) * scaleX);
        vertexBuffer.put(7, (-(height / 2.0F)) * scaleY);
    }

    @Override
    public final float getWidth() {
        return width;
    }

    @Override
    public final void draw(GL10 gl) {
        // invalidateAll also clears loaded after a resume, so this path re-uploads the texture
        // into the new context.
        if (!texture.loaded) {
            loadTexture(gl);
            updateVertices();
        }
        // Replays a crop stored before upload, now that textureWidth is known; zeroing regionWidth
        // stops it repeating every frame.
        if (regionWidth != 0.0F) {
            setCrop(regionX, regionY, regionWidth, regionHeight);
            regionWidth = 0.0F;
        }
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.glHandle);
    }

    @Override
    public final void drawAt(GL10 gl, float x, float y) {
        if (!texture.loaded) {
            loadTexture(gl);
            updateVertices();
        }
        if (regionWidth != 0.0F) {
            setCrop(regionX, regionY, regionWidth, regionHeight);
            regionWidth = 0.0F;
        }
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.glHandle);
        // Resets the matrix so each sprite's translate and rotate start fresh instead of
        // accumulating.
        gl.glLoadIdentity();
        // The translation targets the quad centre because the vertices are centred on the origin.
        // Centred sprites subtract the camera x and add the camera y, and ORIGIN_TOP flips y
        // against screenHeight. Example: centred, ORIGIN_TOP, x 10, scale 1, width 20, camera x 0
        // gives centre x 20.
        if (centered) {
            if (anchor == Drawable.ORIGIN_TOP)
                gl.glTranslatef((scaleX * x + (width * scaleX) / 2.0F) - engine.camera.posX, (engine.screenHeight - scaleY * y) - (height * scaleY) / 2.0F + engine.camera.posY, 0.0F);
            else
                gl.glTranslatef((scaleX * x + width / 2.0F) - engine.camera.posX, scaleY * y + height / 2.0F + engine.camera.posY, 0.0F);
        } else if (anchor == Drawable.ORIGIN_TOP)
            gl.glTranslatef(scaleX * x + width / 2.0F, (engine.screenHeight - scaleY * y) - height / 2.0F, 0.0F);
        else
            gl.glTranslatef(scaleX * x + width / 2.0F, scaleY * y + height / 2.0F, 0.0F);
        // Degrees about the z axis, applied after translation, so the quad turns around its own
        // centre.
        if (rotation != 0.0F)
            gl.glRotatef(rotation, 0.0F, 0.0F, 1.0F);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Affects only later setCrop calls; coordinates already written stay as they are.
     */
    public final void setFlippedUV(boolean isFlipped) {
        flippedUV = isFlipped;
    }

    @Override
    public final void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
        updateVertices();
    }

    // until the texture is loaded the region is kept and applied on the next draw
    @Override
    public final void setCrop(float regionX, float regionY, float regionWidth, float regionHeight) {
        // Coordinates divide by the padded power-of-two size, not the bitmap size. Example:
        // regionX 16 and regionWidth 32 on a 64-wide texture give u from 0.25 to 0.75.
        if (!texture.loaded) {
            this.regionX = regionX;
            this.regionY = regionY;
            this.regionWidth = regionWidth;
            this.regionHeight = regionHeight;
        } else if (flippedUV) {
            texCoordBuffer.put(2, regionX / texture.textureWidth);
            texCoordBuffer.put(3, regionY / texture.textureHeight);
            texCoordBuffer.put(0, regionX / texture.textureWidth + regionWidth / texture.textureWidth);
            texCoordBuffer.put(1, regionY / texture.textureHeight);
            texCoordBuffer.put(6, regionX / texture.textureWidth);
            texCoordBuffer.put(7, regionY / texture.textureHeight + regionHeight / texture.textureHeight);
            texCoordBuffer.put(4, regionX / texture.textureWidth + regionWidth / texture.textureWidth);
            texCoordBuffer.put(5, regionY / texture.textureHeight + regionHeight / texture.textureHeight);
        } else {
            texCoordBuffer.put(0, regionX / texture.textureWidth);
            texCoordBuffer.put(1, regionY / texture.textureHeight);
            texCoordBuffer.put(2, regionX / texture.textureWidth + regionWidth / texture.textureWidth);
            texCoordBuffer.put(3, regionY / texture.textureHeight);
            texCoordBuffer.put(4, regionX / texture.textureWidth);
            texCoordBuffer.put(5, regionY / texture.textureHeight + regionHeight / texture.textureHeight);
            texCoordBuffer.put(6, regionX / texture.textureWidth + regionWidth / texture.textureWidth);
            texCoordBuffer.put(7, regionY / texture.textureHeight + regionHeight / texture.textureHeight);
        }
    }

    @Override
    public final float getHeight() {
        return height;
    }

    /**
     * Like drawAt, but it always measures y from the top, ignores anchor and rotation, and relies
     * on the texture already being bound.
     */
    @Override
    public final void drawQuad(GL10 gl, float tx, float ty) {
        gl.glLoadIdentity();
        if (centered)
            gl.glTranslatef((scaleX * tx + (width * scaleX) / 2.0F) - engine.camera.posX, (engine.screenHeight - scaleY * ty) - (height * scaleY) / 2.0F + engine.camera.posY, 0.0F);
        else
            gl.glTranslatef(scaleX * tx + width / 2.0F, (engine.screenHeight - scaleY * ty) - height / 2.0F, 0.0F);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Rebuilds the vertices at once, so the next draw uses the new size.
     */
    @Override
    public final void setSize(float newWidth, float newHeight) {
        width = newWidth;
        height = newHeight;
        updateVertices();
    }

    @Override
    public final TextureInfo getTexture() {
        return texture;
    }

    public final boolean isCentered() {
        return centered;
    }
}
