/*
 * Runs on its own thread to fade a SoundPlayer in. It takes the player's current volume as the
 * target, starts looping at zero, then raises the volume by one per step, sleeping durationMillis
 * / target between steps.
 */
package com.ixnevo.graphics.audio;

final class FadeIn implements Runnable {

	final long durationMillis;
	final SoundPlayer player;
	
	FadeIn(SoundPlayer player) {
		this.player = player;
		durationMillis = 2500;
	}
	
	@Override
	public final void run() {
		
		int v;

		try {

			int vol = 0;
			int maxVol = player.volume;

			// For example, a target of 100 gives 25 ms per step. A target of 0 throws at this
			// division, and the catch-all ends the run.
			long duration = durationMillis / maxVol;

			player.setVolume(vol);
			player.loop();

			while (vol < maxVol) {
				vol++;
				vol = Math.min(maxVol, vol);
				v = vol;
				player.setVolume(v);
				try {
					Thread.sleep(duration);
				} catch (InterruptedException e) {
				}
			}

		} catch (UnsupportedOperationException ignored) {
		} catch (Exception ignored) {
		}

	}
}
