package com.ixnevo.ui;

import com.ixnevo.actions.GameOptions;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;

/**
 * The game options list box.
 */
public final class OptionsMenu extends Menu {
	public OptionsMenu(GameContext game) {
		super(game, 5, -1, game.layout.stripY, 11, game.layout.textFont);

		width = game.layout.displayWidth - game.layout.startCol;
		height = game.layout.displayHeight - game.layout.stripY;
	}

	@Override
	protected void buildItems() {
		// Volume 0 is shown as "Off" rather than "0%".
		addItem ("Music - " + ((GameOptions.soundVolume == 0) ? "Off" : GameOptions.soundVolume + "%"), 0);
		addItem ("Sound - " + (GameOptions.animationsOn ? "On" : "Off"), 1);
		addItem ("Difficulty - " + GameOptions.getDifficultyName(), 2);
		addItem ("Spawn - " + (GameOptions.confirmMoves ? "Calculated" : "Always 100%"), 3); // Unit spawn probability
	}

	@Override
	public int run() {
		// draw item dialog - UI
		game.scene.push();
		draw();

		game.hud.resetFlags();
		game.hud.showBottomButton();
		game.scene.add(game.hud);

		game.surface.requestRender();

		while (true) {
			TouchState action = game.input.poll();

			// Check for touch action
			if (action.isPressed()) {
				//first check for return command
				if (game.hud.onMiddleTouch(action)) {
					game.scene.pop();//item dialog - UI
					return -1;
				}

				// check for all buttons
				hitTest(action);

				// Get the touched button from the previous call
				int res = resultOf();
				if (res == -1) {
					game.scene.pop();//item dialog - UI
					return -1;
				}
				if (res == -2) {
					// Frame not touched
				} else {
					//touched on a button...
					res = resultOf();

					if (res == 0) {//music volume
						// Cycles in steps of 10 and wraps from 100 back to 0 (Off).
						GameOptions.soundVolume += 10;
						if (GameOptions.soundVolume > 100) {
							GameOptions.soundVolume = 0;
						}
						if (GameOptions.soundVolume == 0) {
							game.audio.stopMusic();
						} else if (GameOptions.soundVolume == 10) {
							game.audio.setVolume(GameOptions.soundVolume);
							game.audio.startMusic();
						} else {
							game.audio.setVolume(GameOptions.soundVolume);
						}
						((MenuItem) items.elementAt(0)).label = "Music - " + ((GameOptions.soundVolume == 0) ? "Off" : GameOptions.soundVolume + "%");
					}
					// an unsupported sound format skips the rest of the update
					toggles: {
						if (res == 1) {//sound
							if (!GameOptions.animationsOn) {
								try {
									if (!game.audio.preloadSounds()) {
										break toggles;
									}
								} catch (Exception ex) {
									game.callbacks.showMessage("Sound", "Your device doesn't support the required audio format. The sound remains switched off.");
									break toggles;
								}
							}
							GameOptions.animationsOn = !GameOptions.animationsOn;
							((MenuItem) items.elementAt(1)).label = "Sound - " + (GameOptions.animationsOn ? "On" : "Off");
						}
						if (res == 2) {//difficulty
							// Difficulty cycles -2, -1, 0, 1, then back to -2.
							if (GameOptions.difficulty <= 0) {
								GameOptions.difficulty += 1;
							} else {
								GameOptions.difficulty = -2;
							}
							((MenuItem) items.elementAt(2)).label = "Difficulty - " + GameOptions.getDifficultyName();
						}
						if (res == 3) { //spawn
							GameOptions.confirmMoves = !GameOptions.confirmMoves;
							((MenuItem) items.elementAt(3)).label = "Spawn - " + (GameOptions.confirmMoves ? "Calculated" : "Always 100%");
						}

						// The dialog is popped and redrawn so the changed item label appears.
						game.scene.pop();//item dialog - UI

						// Repaint buttons
	                    game.scene.push();
	                    draw();

						game.hud.resetFlags();
						game.hud.showBottomButton();
						game.scene.add(game.hud);

						game.surface.requestRender();
					}
					game.surface.requestRender();
				}
			}  // End touch

			try {
				Thread.sleep(100);
			} catch (Exception e) {}
		} // end while
	}
}
