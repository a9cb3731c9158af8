package com.ixnevo.graphics.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Plays one sound resource either through its own MediaPlayer (mode 0) or through a SoundPool
 * shared by every instance (mode 1); any other mode makes every call a no-op.
 */
public final class SoundPlayer {

	// ***** shared sound pool *****

	private static SoundPool soundPool = null;
	/**
	 * Created lazily by the first constructor and otherwise unused here.
	 */
	private static Object lock = null;
	private final int maxStreams = 8;
	
	// ***** members *****
	
	private int streamId;
	private MediaPlayer mediaPlayer;
	
	/**
	 * Percent, 0 to 100; play, loop and setVolume divide it by 100 to get the 0.0 to 1.0 gain. It
	 * starts at 0, so a pooled sound plays silent until setVolume is called.
	 */
	int volume;
	
	// 0 = MediaPlayer, 1 = SoundPool
	private int mode;
	
	/**
	 * Failures are swallowed: if creation throws, the player stays without a sound and later calls
	 * do nothing or fail silently.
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
					if (soundPool == null) {
						// The pool is built once with 8 streams and is shared by all later mode 1
						// players; the value 3 is passed as the stream type.
						soundPool = new SoundPool(maxStreams, 3, 0);
					}
					// What load returns is a sound id, not a stream id, and play, setLoop and
					// pause are all given it.
					this.streamId = soundPool.load(context, resId, 1);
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
				// Loop count 0 plays once; the same volume goes to both channels.
				soundPool.play(streamId, volume / 100f, volume / 100f, 1, 0, 1.0f);
				break;
			}				
		
		} catch (Exception ignored) {}
		
	}

	/**
	 * Only a MediaPlayer is updated at once; in mode 1 the new volume takes effect on the next
	 * play or loop.
	 */
	public final void setVolume(final int volume) {
		
		this.volume = volume;
		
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
				// The loop count of 1 given to play next decides the repeat, so the sound plays
				// once only.
				soundPool.setLoop(streamId, 1);
				soundPool.play(streamId, volume / 100f, volume / 100f, 1, 0, 1.0f);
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
					soundPool.pause(streamId);
				}
				break;
		}
		
		} catch (Exception ignored) {}

	}

	/**
	 * Fades run on a new thread each time; starting two at once lets both adjust the volume.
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
