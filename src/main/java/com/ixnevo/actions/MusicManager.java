/*
 * Plays sound effects and background music through SoundPlayer objects cached by file path. There
 * is one dialog track for menu mode and two battle tracks, one picked at random for battle mode. A
 * static currentMode, shared by all instances, decides which track startMusic loops and stopMusic
 * pauses. setMenuMode and setBattleMode only change that flag, so callers such as BattleController
 * set it and then stop and restart the music. switchToBattle and switchToMenu crossfade between
 * the tracks and update the mode, at most once per 2500 ms.
 */
package com.ixnevo.actions;

import android.os.SystemClock;

import com.ixnevo.graphics.audio.SoundPlayer;
import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.RandomUtil;

import java.util.Enumeration;
import java.util.Hashtable;

public final class MusicManager {
    private SoundPlayer battleTrack;
    private SoundPlayer menuTrack;
    /**
     * uptimeMillis of the last accepted switch call; a new switch is accepted only 2500 ms or more
     * after it.
     */
    private long lastSwitchTime = 0;

    private static int MENU_MODE = 1;
    private static int BATTLE_MODE = 2;

    /**
     * Static, so every instance shares it. It stays 0 until a mode is set, and while it is 0,
     * startMusic plays nothing.
     */
    private static int currentMode = 0;

    private GameContext game;
    /**
     * Players keyed by file path; each file's player is created once and reused.
     */
    private Hashtable trackCache;

    public MusicManager(GameContext game) {
        this.game = game;
        trackCache = new Hashtable();
    }

    private SoundPlayer loadTrack(String file, int method) {
        // A cached player is returned as is, so the method used at a file's first load sticks. A
        // new player is built from the raw resource in the app's package named from the file
        // through AppUtils.baseName and stripExtension. Players that use MediaPlayer start at
        // GameOptions.soundVolume, the rest at 70.
        SoundPlayer audio = (SoundPlayer) (trackCache.get(file));
        if (audio == null) {
            int soundId = game.surface.getResources().getIdentifier(AppUtils.stripExtension(
                    AppUtils.baseName(file)), "raw", game.packageName);
            audio = new SoundPlayer(game.surface.getContext(),
                    soundId, method);
            trackCache.put(file, audio);
            if (audio.usesMediaPlayer()) {
                audio.setVolume(GameOptions.soundVolume);
            } else {
                audio.setVolume(70);
            }
        }
        return audio;
    }

    private void applyVolume(int volume) {
        // Changes only the players that do not use MediaPlayer; setVolume handles the others.
        for (Enumeration e = trackCache.elements(); e.hasMoreElements(); ) {
            SoundPlayer audio = (SoundPlayer) e.nextElement();
            if (!audio.usesMediaPlayer()) {
                audio.setVolume(volume);
            }
        }
    }

    public static void setMenuMode() {
        currentMode = MusicManager.MENU_MODE;
    }

    public static void setBattleMode() {
        currentMode = MusicManager.BATTLE_MODE;
    }

    public static boolean isBattleMode() {
        return currentMode == MusicManager.BATTLE_MODE;
    }

    public final void setVolume(int volume) {
        for (Enumeration e = trackCache.elements(); e.hasMoreElements(); ) {
            SoundPlayer audio = (SoundPlayer) e.nextElement();
            if (audio.usesMediaPlayer()) {
                audio.setVolume(volume);
            }
        }
    }

    /**
     * Frees every cached track's MediaPlayer; the activity calls it when it is destroyed.
     */
    public final void release() {
        for (Enumeration e = trackCache.elements(); e.hasMoreElements(); ) {
            ((SoundPlayer) e.nextElement()).release();
        }
    }

    public final void playSound(String file) {
        // Effects play only while GameOptions.animationsOn is set, and an empty file name plays
        // nothing.
        if (GameOptions.animationsOn && !file.equals("")) {
            loadTrack(file, 1).play();
        }
    }

    public final boolean preloadSounds() {
        // Any failure returns false, and the tracks loaded before it stay cached.
        try {
            loadTrack(game.layout.s1, 1);
            loadTrack(game.layout.s8, 1);
            loadTrack(game.layout.s2, 1);
            loadTrack(game.layout.s3, 1);
            loadTrack(game.layout.s4, 1);
            loadTrack(game.layout.s6, 1);
            loadTrack(game.layout.s5, 1);
            loadTrack(game.layout.s9, 1);
            loadTrack(game.layout.s7, 1);
            loadTrack(game.layout.s10, 1);
            loadTrack(game.layout.s11, 1);
            loadTrack(game.layout.s16, 1);
            loadTrack(game.layout.s12, 1);
            loadTrack(game.layout.s13, 1);
            loadTrack(game.layout.s14, 1);
            loadTrack(game.layout.s14, 1);
            loadTrack(game.layout.s15, 1);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //=================================================================
    public final void muteMusic() {
        try {
            // Acts only when the sound volume is above 0: it pauses the current track and sets the
            // non-MediaPlayer players to 0. unmuteMusic restarts the music and sets them back to
            // 70. Errors are swallowed in both.
            if (GameOptions.soundVolume > 0) {
                stopMusic();
                applyVolume(0);
            }
        } catch (Exception e) {
        }
    }

    //=================================================================
    public final void unmuteMusic() {
        try {
            if (GameOptions.soundVolume > 0) {
                startMusic();
                applyVolume(70);
            }
        } catch (Exception e) {
        }
    }

    //=================================================================
    public final void startMusic() {
        try {
            // All three music files are loaded first so that every track is cached for later
            // switches. The battle track is the first file when randomInRange(1, 2) returns 1, and
            // the second otherwise.
            if (currentMode == BATTLE_MODE) {
                menuTrack = loadTrack("/game_music_dialog.mp3", 0);
                loadTrack("/game_music_battle1.mp3", 0);
                loadTrack("/game_music_battle2.mp3", 0);
                if (RandomUtil.randomInRange(1, 2) == 1) {
                    battleTrack = loadTrack("/game_music_battle1.mp3", 0);
                } else {
                    battleTrack = loadTrack("/game_music_battle2.mp3", 0);
                }
                battleTrack.loop();
            } else if (currentMode == MENU_MODE) {
                loadTrack("/game_music_dialog.mp3", 0);
                battleTrack = loadTrack("/game_music_battle1.mp3", 0);
                loadTrack("/game_music_battle2.mp3", 0);
                menuTrack = loadTrack("/game_music_dialog.mp3", 0);
                menuTrack.loop();
            }
        } catch (Exception e) {
        }
    }

    //=================================================================
    public final void stopMusic() {
        try {
            // Any mode other than battle, including 0, pauses menuTrack; exceptions are ignored.
            if (currentMode == BATTLE_MODE) {
                battleTrack.pause();
            } else {
                menuTrack.pause();
            }
        } catch (Exception e) {
        }
    }

    //=================================================================
    public final void switchToBattle() {
        try {
            // The timestamp is updated even when the volume is 0 or the mode is already battle, so
            // any call within 2500 ms of an accepted one is ignored. With calls at 10000 and 11000
            // ms, only the first is accepted; a call at 12500 is accepted.
            if (SystemClock.uptimeMillis() >= lastSwitchTime + 2500) {
                lastSwitchTime = SystemClock.uptimeMillis();
                if (GameOptions.soundVolume != 0) {
                    if (currentMode != BATTLE_MODE) {
                        // Fades out of menuTrack into a randomly picked battle track and records
                        // battle mode; this branch also runs when the mode is still 0.
                        menuTrack.fadeOut();
                        if (RandomUtil.randomInRange(1, 2) == 1) {
                            battleTrack = loadTrack("/game_music_battle1.mp3", 0);
                        } else {
                            battleTrack = loadTrack("/game_music_battle2.mp3", 0);
                        }
                        battleTrack.fadeIn();
                        currentMode = MusicManager.BATTLE_MODE;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    //=================================================================
    public final void switchToMenu() {
        try {
            if (SystemClock.uptimeMillis() >= lastSwitchTime + 2500) {
                lastSwitchTime = SystemClock.uptimeMillis();
                if (GameOptions.soundVolume != 0) {
                    // Acts only when leaving battle mode and only when the volume is nonzero.
                    if (currentMode == BATTLE_MODE) {
                        battleTrack.fadeOut();
                        menuTrack.fadeIn();
                        currentMode = MusicManager.MENU_MODE;
                    }
                }
            }
        } catch (Exception e) {
        }

    }

}
