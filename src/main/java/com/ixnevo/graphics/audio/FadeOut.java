/*
 * Runs on its own thread to fade a SoundPlayer out. It lowers the volume by one per step from its
 * current value to zero, sleeping durationMillis / start volume between steps, then pauses the
 * player.
 */
package com.ixnevo.graphics.audio;

final class FadeOut implements Runnable {

	final SoundPlayer player;
	final long durationMillis;

	FadeOut(SoundPlayer player) {
		this.player = player;
		durationMillis = 2500;
	}

	@Override
	public final void run() {
		
		int v;

		try {

			int maxVol = player.volume;
			int vol = player.volume;

			// A silent player has no steps to fade through
			long duration = maxVol > 0 ? durationMillis / maxVol : 0;

			while (vol > 0) {
				vol--;
				vol = Math.max(0, vol);
				v = vol;
				player.setVolume(v);
				try {
					Thread.sleep(duration);
				} catch (InterruptedException e) {
				}
			}

			player.pause();
			
			// Restores the starting level, so a later fadeIn reads it as its target instead of
			// zero.
			player.setVolume(maxVol);

		} catch (UnsupportedOperationException ignored) {
		}

	}
}
