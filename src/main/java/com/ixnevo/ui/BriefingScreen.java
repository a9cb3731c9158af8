/*
 * Draws a mission briefing over the grid and HUD: a scene or lesson label with the level, the
 * centered title, the wrapped description, and then Victory, Defeat and Reward headings, each
 * followed by its lines. The objective block starts below the description, and advanceY stacks
 * every later row by accumulating scrollOffset, which draw resets on each call. showAndWait adds
 * the screen to game.scene and polls input every 60 ms until a press, then removes it and restores
 * the HUD buttons.
 */
package com.ixnevo.ui;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.gl.TextLabel2;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;

public final class BriefingScreen extends UnitInfoPanel {
	private String category;
	private String title;
	private String description;
	private Vector victoryLines;
	private Vector defeatLines;
	private Vector rewardLines;
	private int sceneId;
	private int level;

	private TextRenderer titleFont;
	private TextLabel2 descriptionLabel;
	private int scrollOffset = 0;

	public BriefingScreen(GameContext game, String category, int scene, int mapLevel, String title, String description, Vector victoryLines, Vector defeatLines, Vector rewardLines) {
		super(game);
		this.category = category;
		sceneId = scene;
		this.title = title;
		this.description = description;
		this.victoryLines = victoryLines;
		this.defeatLines = defeatLines;
		this.rewardLines = rewardLines;
		level = mapLevel;

		// A map level of 0 falls back to the allies' highest level.
		if (level == 0) {
			level = game.allies.getMaxLevel();
		}

		textRenderer = game.layout.textFont;
		titleFont = game.layout.titleFont;
		TextRenderer bodyFont = game.layout.textFont;
		descriptionLabel = new TextLabel2(game, bodyFont, 13938696);
	}

	/**
	 * The compound assignment truncates to int: with a char height of 12 each call adds 10, so
	 * with increment 68 the first call returns 78 and the second 88.
	 */
	private int advanceY(int increment) {
		scrollOffset += (float)textRenderer.getCharHeight() + 0 - 2;
		return scrollOffset + increment;
	}

	@Override
	public final void draw(GL10 gl) {
		drawGrid(gl, 0, 0, game.screenWidth, game.screenHeight);
		game.hud.draw(gl);
		String text = "";
		if (!game.campaign.shouldShow(sceneId)) {
			if (category.equals("Tut")) {
				// Tutorial scene 1 gets an empty label; other tutorial ids drop 100, so 103 reads
				// Lesson 3.
				if (sceneId != 1) {
					text = "Lesson " + (sceneId - 100);
				}
			} else {
				text = "Scene " + sceneId;
			}

			int offsetX = textRenderer.getCenteredX(text);
			textRenderer.setColor(14540253);textRenderer.drawString(gl, text, offsetX, 8);
			textRenderer.setColor(13938696);textRenderer.drawString(gl, "Lv." + level, game.layout.rightEdge - 40, 8);
		}

		int offsetX = titleFont.getCenteredX(title);
		titleFont.drawString(gl, title, offsetX, 28);
		descriptionLabel.setLayout(game.layout.centerOffsetX, 60, 224, 0, description);
		descriptionLabel.draw(gl);
		// Objectives start two lines below the description plus 8: three description lines at char
		// height 12 give 68.
		float lineHeight = (descriptionLabel.getLineCount() + 2) * textRenderer.getCharHeight();
		lineHeight =(lineHeight + 8);
		offsetX = (int)lineHeight;
		scrollOffset = 0;
		if (!game.campaign.shouldShow(sceneId)) {
			advanceY(offsetX);
			titleFont.drawString(gl, "Victory:", game.layout.centerOffsetX, advanceY(offsetX));
			advanceY(offsetX);

			for (int i = 0; i < victoryLines.size(); ++i) {
				textRenderer.drawString(gl, (String)victoryLines.elementAt(i), game.layout.centerOffsetX, advanceY(offsetX));
			}

			advanceY(offsetX);
			titleFont.drawString(gl, "Defeat:", game.layout.centerOffsetX, advanceY(offsetX));
			advanceY(offsetX);

			for (int i = 0; i < defeatLines.size(); ++i) {
				textRenderer.drawString(gl, (String)defeatLines.elementAt(i), game.layout.centerOffsetX, advanceY(offsetX));
			}

			advanceY(offsetX);
			titleFont.drawString(gl, "Reward:", game.layout.centerOffsetX, advanceY(offsetX));
			advanceY(offsetX);

			for (int i = 0; i < rewardLines.size(); ++i) {
				textRenderer.drawString(gl, (String)rewardLines.elementAt(i), game.layout.centerOffsetX, advanceY(offsetX));
			}

		}
	}

	public final boolean showAndWait(boolean showDefeat) {
		boolean result = false;
		textRenderer.setColor(13938696);

		// This adds to the caller's Vector, so the entry persists and later calls find it
		// non-empty.
		if (rewardLines.isEmpty()) {
			rewardLines.addElement("None");
		}

		game.hud.resetFlags();
		if (showDefeat) {
			game.hud.showExtraButton();
		}

		game.scene.add(this);
		game.surface.requestRender();

		// If game.running turns false first, the loop ends with result false and the screen is
		// left in game.scene.
		while (game.running) {
			TouchState touch = game.input.poll();

			if (touch.isPressed()) {
				// Both branches clean up the same way; only a press outside the middle button
				// returns true.
				if (game.hud.onMiddleTouch(touch)) {
					game.scene.remove(this);
					game.hud.resetFlags();
					game.hud.showSideButton();
					game.hud.showTopButton();
				} else {
					game.scene.remove(this);
					game.hud.resetFlags();
					game.hud.showSideButton();
					game.hud.showTopButton();
					result = true;
				}
				break;
			}
			try {
				Thread.sleep(60L);
			} catch (InterruptedException e) {
			}
		}
		return result;
	}
}
