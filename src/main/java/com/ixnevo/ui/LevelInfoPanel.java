/*
 * Shows a full-screen panel with a level's title, scene or lesson number, subtitle, description,
 * hints and rewards. show() puts the panel into the scene and blocks until a press, then switches
 * the HUD to its side and top buttons. draw lays out headings in the title font and body text in
 * the text font at fixed y positions. The reward rows take their y from nextRewardY, which
 * advances the shared scrollOffset, and draw resets that offset on every pass.
 */
package com.ixnevo.ui;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.TextLabel2;
import com.ixnevo.pathfinding.GameContext;

/**
 * A panel that displays details about a campaign level such as the
 * objective, hints and the rewards.
 */
public final class LevelInfoPanel extends UnitInfoPanel {

	private TextRenderer font;
	private String title;
	private String subtitle;
	private String description;
	private String[][] hints;
	private Vector rewards;

	private TextLabel2 label;
	private int sceneNumber;
	private int scrollOffset = 0;

	public LevelInfoPanel (GameContext game, int sceneNo, String levelName,
			String tag, String description, String[][] hints, Vector rewards) {
		super(game);
		this.sceneNumber = sceneNo;
		this.title = levelName;
		this.subtitle = tag;
		this.description = description;
		this.hints = hints;
		this.rewards = rewards;

		// font for the body text
		textRenderer = game.layout.textFont;
		font = game.layout.titleFont; // font for the headings
		label = new TextLabel2(game, game.layout.textFont, 13938696);
	}

	/**
	 * Each call moves the offset down by the char height minus 2 and returns the y from a base of
	 * 150. With a char height of 16, the first call returns 164 and the second 178.
	 */
	private int nextRewardY() {
		scrollOffset += textRenderer.getCharHeight() - 2;
		return 150 + scrollOffset;
	}

	public void show() {
		// an empty reward list shows "None"
		if (rewards != null && rewards.isEmpty()) {
			rewards.addElement("None");
		}

		textRenderer.setColor(13938696);

		game.hud.resetFlags();
		game.hud.showHint();
		game.scene.add(this);
		game.surface.requestRender();
		game.input.waitForPress();

		game.hud.resetFlags();
		game.hud.showSideButton();
		game.hud.showTopButton();
		game.surface.requestRender();
	}

	@Override
	public void draw(GL10 gl) {
		drawGrid(gl, 0, 0, game.layout.displayWidth, game.layout.displayHeight);

		String info = "";

		// Title
		int x = font.getCenteredX(title);
		font.drawString(gl, title, x, 28);

		// Scene No.
		if (game.callbacks.getCurrentStage().key.equals("Tut")) {
			// On the "Tut" stage, scene 1 gets no label and other numbers drop 100, so 103 shows
			// "Lesson 3".
			if (sceneNumber == 1) {
				info = "";
			} else {
				info = "Lesson " + (sceneNumber - 100);
			}
		} else {
			info = "Scene " + sceneNumber;
		}
		x = textRenderer.getCenteredX(info);
		int y = 8;
		textRenderer.drawString(gl, info, x, y);

		// Subtitle
		x = font.getCenteredX(subtitle);
		y = 75;
		font.drawString(gl, subtitle, x, y);

		// Description
		String texting = description;
		x = textRenderer.getCenteredX(texting);
		y = 110;
		label.setLayout(x, y, 220, 1, texting);
		label.draw(gl);

		// Hints
		if (hints != null) {
			x = font.getCenteredX("Hints");
			y = 150;
			font.drawString(gl, "Hints", x, y);

			y = 185;
			for (int i = 0; i < hints.length; i++) {
				label.setLayout(game.layout.centerOffsetX, y, 220, 1,
						hints[i][0] + ") " + hints[i][1]);
				label.draw(gl);

				// Each y is worked out from the index rather than the previous y. With a char
				// height of 16, the rows land at 185, 239 and 293.
				y = (int) ((i + 1) * 2 * (textRenderer.getCharHeight() + 11)) + 185;
			}
		}

		// Reward
		if (rewards != null) {
			// Without this reset, every redraw would push the rewards further down the screen.
			scrollOffset = 0; // reset

			x = font.getCenteredX("Reward");
			font.drawString(gl, "Reward", x, nextRewardY());

			// The result is discarded, which leaves one empty row between the heading and the
			// first reward.
			nextRewardY();

			for (int i = 0; i < rewards.size(); i++) {
				String reward = (String) rewards.elementAt(i);
				x = textRenderer.getCenteredX(reward);
				textRenderer.drawString(gl, reward, x, nextRewardY());
			}
		}
	}
}
