package com.ixnevo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ixnevo.GameDriver;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.graphics.audio.SoundPlayer;
import com.ixnevo.kingturn.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Issue 17: the options menu, the Options file, and the music and sound effects they govern.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsAndSoundTest {
    private GameDriver driver;

    @Before
    public void start() {
        // Every raw track can be played by the stand-in MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The provider is set before the game starts, because the menu music is already playing
        // right after start.
        driver = GameDriver.start();
    }

    @After
    public void stop() {
        driver.stop();
        // The options are statics: the next test starts from the defaults again.
        GameOptions.soundVolume = 70;
        GameOptions.animationsOn = true;
        GameOptions.difficulty = -1;
        GameOptions.confirmMoves = true;
    }

    @Test
    public void changedOptionsAreKeptForTheNextStart() {
        driver.tapMenuItem("Options");
        option("Music - 70%", "Music - 80%");
        option("Sound - On", "Sound - Off");
        option("Difficulty - 2 Normal", "Difficulty - 3 Strategist");
        option("Spawn - Calculated", "Spawn - Always 100%");
        // These are the labels after all four changes. The second start must show exactly this
        // list.
        List<String> changed = driver.menuItems();
        driver.tapBack();
        driver.waitUntil("the main menu", () -> driver.menuItems().contains("Options"));
        // The first game is stopped before the second one starts, so the labels can only come back
        // through what was written at the first stop.
        driver.stop();

        // The statics go back to their defaults here, so a changed label after the restart can
        // only come from the stored options.
        GameOptions.soundVolume = 70;
        GameOptions.animationsOn = true;
        GameOptions.difficulty = -1;
        GameOptions.confirmMoves = true;
        driver = GameDriver.start();
        driver.tapMenuItem("Options");
        assertEquals(changed, driver.waitForMenu());
        driver.tapBack();
        driver.waitUntil("the main menu", () -> driver.menuItems().contains("Options"));
    }

    @Test
    public void effectsPlayOnlyWithSoundOnAndMusicFollowsVolumeAndPause() throws Exception {
        // Private fields are read by reflection. Renaming menuTrack or mediaPlayer breaks this
        // test, not the game.
        MediaPlayer menuMusic = (MediaPlayer) GameDriver.field(GameDriver.field(driver.game.audio, "menuTrack"), "mediaPlayer");
        assertTrue(menuMusic.isPlaying());
        driver.controller.pause();
        assertFalse(menuMusic.isPlaying());
        driver.controller.resume();
        assertTrue(menuMusic.isPlaying());

        // A sword hit, as an attack shows it on the map, plays its sound when its effect first moves.
        driver.enterCamp();
        ShadowSoundPool pool = shadowOf(soundPool());
        // Earlier playbacks are cleared so the check below sees only this effect's sound.
        pool.clearPlayed();
        EffectFactory.createEffect(driver.game, 103, 1, 1, null, null).update(40);
        assertTrue(pool.wasResourcePlayed(R.raw.s1));
        // A pooled sound that loops repeats until paused.
        new SoundPlayer(driver.activity, R.raw.s2, 1).loop();
        // In SoundPool a loop count of -1 means the sound repeats until stopped.
        assertEquals(-1, pool.getResourcePlaybacks(R.raw.s2).get(0).loop);

        // The camp menu is left for the main menu, whose Options reaches the same statics.
        driver.tapBack();
        driver.tapMenuItem("Exit to main menu");
        driver.tapMenuItem("Options");
        option("Sound - On", "Sound - Off");
        pool.clearPlayed();
        // The same effect as before is made again; with Sound off its update must not play s1.
        EffectFactory.createEffect(driver.game, 103, 1, 1, null, null).update(40);
        assertFalse(pool.wasResourcePlayed(R.raw.s1));

        // 70% up to 100%, then Off stops the music, and pausing does not start it again.
        option("Music - 70%", "Music - 80%");
        option("Music - 80%", "Music - 90%");
        option("Music - 90%", "Music - 100%");
        option("Music - 100%", "Music - Off");
        assertFalse(menuMusic.isPlaying());
        driver.controller.pause();
        driver.controller.resume();
        assertFalse(menuMusic.isPlaying());
        driver.tapBack();
        driver.waitUntil("the main menu", () -> driver.menuItems().contains("Options"));
        // Closing the game frees its music players.
        driver.controller.pause().stop().destroy();
        // END is the MediaPlayer state after release(), so the player was released and not just
        // stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuMusic).getState());
    }

    /** Taps an option and waits for its new label (a tap is read only once the menu is redrawn). */
    private void option(String label, String changed) {
        driver.tapMenuItem(label);
        driver.waitUntil(changed, () -> driver.menuItems().contains(changed));
    }

    private static SoundPool soundPool() throws Exception {
        // This field is static, so get(null) reads it without an instance.
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(null);
    }
}
