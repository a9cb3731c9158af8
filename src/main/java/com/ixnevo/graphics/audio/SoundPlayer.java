/*
 * Wraps one sound resource, played through its own MediaPlayer (mode 0) or through a SoundPool
 * that every SoundPool-mode instance shares (mode 1). play and loop start playback, pause stops
 * it, and setVolume stores a 0–100 volume that is scaled to 0.0–1.0. FadeIn and FadeOut run on new
 * threads, read volume directly and call setVolume, loop and pause over time. Exceptions in the
 * constructor and the playback methods are swallowed, so callers get no signal that a load or
 * start failed.
 */
package com.ixnevo.graphics.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

public final class SoundPlayer {

	// ***** shared sound pool *****

	private static SoundPool soundPool = null;
	private static Object lock = null;
	/**
	 * Limit on streams the shared pool plays at once; it is read only when the first
	 * SoundPool-mode instance creates the pool.
	 */
	private final int maxStreams = 8;
	
	// ***** members *****
	
	private int soundId;
	private int streamId;
	private MediaPlayer mediaPlayer;
	
	/**
	 * Level on a 0–100 scale, which FadeIn and FadeOut read as the level to fade to or from.
	 */
	int volume;
	
	// 0 = MediaPlayer, 1 = SoundPool
	private int mode;
	
	/**
	 * A mode other than 0 or 1 sets up neither backend, so the later calls do nothing.
	 */
	public SoundPlayer(final Context context, int resId, int mode) {
		try {
		
			this.mode = mode;

			if (lock == null)
				lock = new Object();
			
			switch (mode) {
			
				case 0:
					mediaPlayer = MediaPlayer.create(context, resId);
					break;

				case 1:
					// Only the first SoundPool-mode instance creates the pool; later ones load
					// their sounds into the same one.
					if (soundPool == null) {
						soundPool = new SoundPool(maxStreams, 3, 0);
					}
					// load returns the sound id that play takes; play returns the stream id that
					// pause takes.
					this.soundId = soundPool.load(context, resId, 1);
					break;
					
			}
			
		} catch (Exception ignored) {}
		
	}
	
	public final void play() {

		try {
		
		switch (mode) {
		
			case 0:
				if (mediaPlayer != null) {
					mediaPlayer.setLooping(false);
					mediaPlayer.start();
				}
				break;
				
			case 1:
				// Both channel gains come from volume / 100, so 50 gives 0.5, and loop count 0
				// plays the sound once.
				streamId = soundPool.play(soundId, volume / 100f, volume / 100f, 1, 0, 1.0f);
				break;
			}				
		
		} catch (Exception ignored) {}
		
	}

	public final void setVolume(final int volume) {
		
		this.volume = volume;
		
		// For example, 40 becomes 0.4. In SoundPool mode only the field changes, and the next play
		// or loop reads it.
		float v = this.volume / 100f;
		
		switch (mode) {
		
			case 0:
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(v, v);
				}
				break;
		}
		
	}
	
	public final void loop() {

		try {
		
		switch (mode) {
		
			case 0:
				if (mediaPlayer != null) {
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
				}
				break;

			case 1:
				// Loop count -1 repeats the sound until it is paused.
				streamId = soundPool.play(soundId, volume / 100f, volume / 100f, 1, -1, 1.0f);
				break;
			}
		
		} catch (Exception ignored) {}
		
	}

	public final void pause() {
		
		try {

		switch (mode) {
		
			case 0:
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
				break;
				
			case 1:
				if (soundPool != null) {
					// Pauses the stream that this instance's last play or loop started.
					soundPool.pause(streamId);
				}
				break;
		}
		
		} catch (Exception ignored) {}

	}

	/**
	 * Frees the MediaPlayer, once the game is closed; the shared pool stays for later players.
	 */
	public final void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Each call starts a separate thread, and the fade runs while the caller continues.
	 */
	public final void fadeOut() {
		(new Thread(new FadeOut(this))).start();
	}

	public final void fadeIn() {
		(new Thread(new FadeIn(this))).start();
	}

	public final boolean usesMediaPlayer() {
		return mode == 0;
	}
}
