/*
 * Keeps decoded bitmaps and GL texture records per sprite name, in two steps guarded by one lock.
 * getImageInfo decodes a bitmap from the app's drawable resources, parks it in pending and returns
 * a size-only record without any GL call. Later, on the GL thread, getTexture creates or reuses
 * the record held in loaded and uploads the parked bitmap, decoding again if none is parked.
 * Bitmaps whose sides are not powers of two are padded. invalidateAll clears the loaded flag of
 * every record, so the next getTexture uploads into the same record again.
 */
package com.ixnevo.graphics.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;

public final class TextureCache {
    /**
     * Maps each name to its TextureInfo; records stay here across invalidateAll and are refilled
     * in place.
     */
    private HashMap loaded;
    /**
     * Maps each name to a decoded Bitmap waiting for upload; the entry is removed once it is
     * uploaded.
     */
    private HashMap pending;
    private GameContext context;
    /**
     * Static cap on padded sizes, shared by all caches and overwritten with the context's reported
     * maximum on each upload.
     */
    public static int maxTextureSize = 1024;
    private Object lock;

    public TextureCache(GameContext instance) {
        context = instance;
        loaded = new HashMap();
        pending = new HashMap();
        lock = new Object();
    }

    // rounds up to a power of two, then halves until it fits maxTextureSize
    private static int nextPowerOfTwo(int value) {
        // After subtracting one, OR-ing shifted copies sets every bit below the highest one, and
        // adding one gives the next power of two. Example: 100 becomes 99, then 127, then 128,
        // while 64 stays 64 and 0 gives 0.
        int size = value;
        size--;
        size |= size >> 1;
        size |= size >> 2;
        size |= size >> 4;
        size |= size >> 8;
        size |= size >> 16;
        size |= size >> 32;
        size++;
        while (size > maxTextureSize)
            size /= 2;
        return size;
    }

    private TextureInfo uploadTexture(GL10 gl, String name, TextureInfo info) {
        synchronized (lock) {
            Bitmap bitmap;
            // Uses the bitmap parked by getImageInfo if there is one; because it is removed here,
            // a re-upload after invalidateAll decodes the bitmap again.
            if (pending.containsKey(name)) {
                bitmap = (Bitmap) pending.get(name);
                pending.remove(name);
            } else {
                bitmap = decodeBitmap(name);
            }

            int maxSize[] = new int[1];
            // The context limit is read before sizing, so nextPowerOfTwo caps at it.
            gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            maxTextureSize = maxSize[0];
            info.width = bitmap.getWidth();
            info.height = bitmap.getHeight();
            info.textureWidth = nextPowerOfTwo(info.width);
            info.textureHeight = nextPowerOfTwo(info.height);
            // A new texture name is generated on every upload, re-uploads included, and stored in
            // the record.
            int handles[] = new int[1];
            gl.glGenTextures(1, handles, 0);
            info.glHandle = handles[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, info.glHandle);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, 10241, 9728F);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, 10240, 9729F);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, 10242, 33071F);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, 10243, 33071F);
            gl.glTexEnvf(8960, 8704, 8448F);

            // Power-of-two bitmaps go straight to GLUtils; all others are padded below.
            if (info.textureWidth == info.width && info.textureHeight == info.height) {
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            } else {
                // copy the ARGB pixels into a padded RGBA buffer of power-of-two size
                int texWidth = info.textureWidth;
                int texHeight = info.textureHeight;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int pixels[] = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                byte data[] = new byte[texWidth * texHeight * 4];
                int offset = 0;
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                // Texels past the bitmap keep the zero bytes of the new array, so padding has
                // alpha 0. Example: a 100x50 bitmap in a 128x64 texture writes 100 texels per row
                // and skips 28.
                for (int py = 0; py < texHeight; py++) {
                    for (int px = 0; px < texWidth; px++) {
                        if (px < srcWidth && py < srcHeight) {
                            int pixel = pixels[py * srcWidth + px];
                            // Each ARGB int is written as bytes R, G, B, A.
                            data[offset++] = (byte) (pixel >> 16 & 0xff);
                            data[offset++] = (byte) (pixel >> 8 & 0xff);
                            data[offset++] = (byte) (pixel & 0xff);
                            data[offset++] = (byte) (pixel >> 24);
                        } else {
                            offset += 4;
                        }
                    }

                }

                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, 6408, texWidth, texHeight, 0, 6408, 5121, ByteBuffer.wrap(data));
            }
            gl.glBlendFunc(770, 771);
            gl.glEnable(3042);
            gl.glAlphaFunc(516, 0.51F);
            gl.glEnable(GL10.GL_ALPHA_TEST);
            // The bitmap is recycled after upload and cannot be used again; the record is marked
            // loaded only at the end.
            bitmap.recycle();
            info.loaded = true;
        }
        return info;
    }

    private Bitmap decodeBitmap(String spriteName) {
        // The resource name is the file name with directory and extension removed, looked up among
        // the drawables of the app's package.
        int identifier  =context.surface.getResources().getIdentifier(AppUtils.stripExtension(AppUtils.baseName(spriteName)), "drawable", context.packageName);
        return BitmapFactory.decodeResource(context.surface.getResources(), identifier);
    }

    public final TextureInfo getImageInfo(String spriteName) {
        synchronized (lock) {
            // A record that is already registered is returned as is, whether it is loaded or not.
            if (loaded.containsKey(spriteName))
                return (TextureInfo) loaded.get(spriteName);
            
            Bitmap bitmap;
            if (pending.containsKey(spriteName)) {
                bitmap = (Bitmap) pending.get(spriteName);
            } else {
                bitmap = decodeBitmap(spriteName);
                // Decoded once and parked for the upload, so getTexture does not decode it a
                // second time.
                pending.put(spriteName, bitmap);
            }
            // This record is not put in loaded; getTexture later creates the shared record for the
            // name.
            TextureInfo textureInfo = new TextureInfo();
            textureInfo.glHandle = -1;
            textureInfo.loaded = false;
            textureInfo.width = bitmap.getWidth();
            textureInfo.height = bitmap.getHeight();
            return textureInfo;
        }
    }

    /**
     * Issues GL calls through uploadTexture, so it needs a current GL context. The same record
     * object is returned for a name each time, so holders of it see later invalidation.
     */
    public final TextureInfo getTexture(GL10 gl, String name) {
        synchronized (lock) {
            TextureInfo textureInfo;
            if (loaded.containsKey(name)) {
                textureInfo = (TextureInfo) loaded.get(name);
            } else {
                textureInfo = new TextureInfo();
                loaded.put(name, textureInfo);
            }
            if (!textureInfo.loaded)
                textureInfo = uploadTexture(gl, name, textureInfo);
            return textureInfo;
        }
    }

    /**
     * Only flips flags; the next getTexture for each name uploads it afresh.
     */
    public final void invalidateAll() {
        synchronized (lock) {
            Iterator iterator = loaded.values().iterator();
            while (iterator.hasNext()){
                ((TextureInfo) iterator.next()).loaded = false;
            }
        }
    }
}
