/*
 * Shared base for unit detail panels: it draws a unit's name, title line, experience bar and gold
 * on a grid background, plus two corner frame sprites whose touch areas subclasses can test. The
 * frame sprites and the stats bar are static, so they are created by the first panel built and
 * reused by all later ones. The stats bar is still repositioned on every construction.
 */
package com.ixnevo.ui;

import com.ixnevo.battle.ExpBar;
import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Faction;
import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;
import javax.microedition.khronos.opengles.GL10;

public abstract class CharacterBasePanel extends com.ixnevo.ui.UnitInfoPanel
{

	// gl
	protected static Sprite leftFrame = null;
	protected static Sprite rightFrame = null;
	protected static ExpBar statsPanel = null;

	protected static int rowHeight = 40;

	protected final int textX = 113;

	protected final int nameY = 6;

	protected final int detailY = 22;

	protected final int panelSize = 40;

	protected final int frameY = 350;

	protected int slotSpacing;

	protected CharacterBasePanel(GameContext game)
	{
		super(game);
		slotSpacing = 3;

		// The frame sprites are loaded once and shared across instances; later panels skip the
		// texture loads.
		if (leftFrame == null)
		{
			leftFrame = new TextureSprite(this.game, "/bt19.png", false);
			rightFrame = new TextureSprite(this.game, "/bt20.png",
					false);
		}

		if (statsPanel == null)
		{
			statsPanel = new ExpBar(game);
		}

		// This runs on every construction, not only when the bar is first created, so each new
		// panel re-applies the shared bar's position.
		statsPanel.setPosition();
	}

	/**
	 * Slots are one-based and step by slotSpacing + 16, which is 19 with the default spacing of 3;
	 * index 1 sits at listSpacing and index 3 at listSpacing + 38.
	 */
	protected int slotY(int index)
	{
		return (index - 1) * (slotSpacing + 16) + game.layout.listSpacing;
	}

	protected final void drawBackground(GL10 gl)
	{
		drawGrid(gl, originX, originY, tileWidth, tileHeight);
	}

	protected final void drawPortrait(GL10 gl, Unit unit)
	{
		unit.drawPortrait(gl, game.layout.listStartY - 8, game.layout.listSpacing - 2, 0.9f);
	}

	protected final void drawFrames(GL10 gl)
	{
		leftFrame.drawAt(gl, game.layout.borderWidth, frameY);
		rightFrame.drawAt(gl, game.layout.rightEdge - rightFrame.getWidth(), frameY);
	}

	protected final void drawInfo(GL10 gl, Unit unit)
	{
		// header
		final TextRenderer renderer = textRenderer;
		renderer.setColor(Faction.getFactionColor(unit.getCamp()));

		final String name = unit.getUniqueId();
		// An ally that is not guarded gets " (Guest)" after its id; every other unit shows the
		// bare id.
		final String uniqueName = (!unit.isGuarded() && unit.isAlly()) ? (name + " (Guest)") : name;

		renderer.drawString(gl, uniqueName, textX, (float) nameY);

		// stats
		final String character = unit.getTitle();
		final String templateText = character + " Lv." + unit.getLevel() + ", "
				+ Faction.getFactionName(unit.getCamp());
		renderer.drawString(gl, templateText, textX, (float) detailY);

		// statsPanel
		statsPanel.update(unit, unit.getExp());
		statsPanel.draw(gl);

		// Gold is only shown for guarded allies. It is right-aligned by subtracting the measured
		// text width from the computed right margin.
		if (unit.isAlly() && unit.isGuarded())
		{
			renderer.setColor(13938696);
			final String goldText = "Gold: " + Unit.getGold();
			renderer.drawString(gl, goldText, game.layout.rightEdge
					- (game.layout.topOffset - game.layout.borderWidth) - 10
					- renderer.measureWidth(goldText), nameY);
		}
	}

	/**
	 * Hit testing uses the press start point, and the frame rectangle is padded by 20 pixels on
	 * every side. That makes the touch area 40 pixels wider and taller than the sprite.
	 */
	protected final boolean isLeftFrameTouched(TouchState touch)
	{
		return touch.isPressed()
				&& AppUtils.isInside(touch.startX, touch.startY, game.layout.borderWidth - 20,
						frameY - 20, leftFrame.getWidth() + 40, leftFrame.getHeight() + 40);
	}

	protected final boolean isRightFrameTouched(TouchState touch)
	{
		return touch.isPressed()
				&& AppUtils.isInside(touch.startX, touch.startY, game.layout.rightEdge - 20
						- rightFrame.getWidth(), frameY - 20, rightFrame.getWidth() + 40, rightFrame
						.getHeight() + 40);
	}
}
