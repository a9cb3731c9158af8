/*
 * Loads every drawable resource through the running game's texture cache and checks that each
 * decodes to a positive size. It then pins the pixel sizes of the terrain tile strips, the unit
 * sheets and the item sheet. The driver is stopped in finally, so a failed assertion still shuts
 * the game down.
 */
package com.ixnevo.graphics.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnevo.GameDriver;
import com.ixnevo.kingturn.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 9: every drawable decodes through TextureCache, and the sheets keep the grids the code
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtTest {
    @Test
    public void everyDrawableDecodesAtTheSizeTheCodeAssumes() {
        GameDriver driver = GameDriver.start();
        try {
            TextureCache cache = driver.game.textures;
            for (Field f : R.drawable.class.getFields()) {
                // Each field name of the generated drawable class becomes a "/name.png" lookup in
                // the cache.
                TextureInfo info = cache.getImageInfo("/" + f.getName() + ".png");
                assertTrue(f.getName(), info.width > 0 && info.height > 0);
            }
            for (String terrain : new String[] {"grass", "town", "cave", "dungeon", "forest"}) {
                // A terrain strip is four 64-pixel tiles in one row: 256 by 64.
                assertSize(cache, "/tiles_" + terrain + ".png", 4 * 64, 64);
            }
            for (String unit : new String[] {"fighter", "archer", "bandit", "poacher", "spearman"}) {
                // A unit sheet is 8 columns by 4 rows of 64-pixel frames: 512 by 256.
                assertSize(cache, "/unit_" + unit + ".png", 8 * 64, 4 * 64);
            }
            // The item sheet is a 16 by 13 grid of 28 by 38 cells: 448 by 494 pixels.
            assertSize(cache, "/items.png", 16 * 28, 13 * 38);
        } finally {
            driver.stop();
        }
    }

    private static void assertSize(TextureCache cache, String name, int width, int height) {
        TextureInfo info = cache.getImageInfo(name);
        assertEquals(name, width, info.width);
        assertEquals(name, height, info.height);
    }
}
