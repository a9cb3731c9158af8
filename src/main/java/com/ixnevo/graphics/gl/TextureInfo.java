/*
 * Holds one texture's bitmap size, padded size, GL name and upload state.
 */
package com.ixnevo.graphics.gl;

public final class TextureInfo {
    public int textureWidth;
    public int textureHeight;
    public int width;
    public int height;
    public boolean loaded = false;
    public int glHandle;

    public TextureInfo() {
        glHandle = -1;
    }
}
