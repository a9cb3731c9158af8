/*
 * Lets the player pick a campaign level from a map screen. selectLevel swaps in a fresh scene that
 * holds the map image, the HUD and, for each node, an animated marker with an id label and a level
 * label. It then polls input every 40 ms. A touch on the middle HUD button returns -1, and a touch
 * near a node returns that node's id; both paths pop the scene back. An empty node list shows an
 * end-of-campaign message instead.
 */
package com.ixnevo.ui;

import java.util.Enumeration;
import java.util.Vector;

import com.ixnevo.campaign.Unit;
import com.ixnevo.graphics.text.BasicFont;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Button;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;

/**
 * The campaign map screen.
 */
public final class CampaignMap {

	protected GameContext game;
	protected Button mapImage;
	protected TextRenderer font;

	protected float scale;
	protected Vector nodes;
	protected int selectedLevel;

	public CampaignMap(GameContext game) {
		this.game = game;
		mapImage = new Button(game, "/map.png", Drawable.ORIGIN_TOP);
		font = new BasicFont(game); //small
		scale = (float) 0.8;
		font.setScale(scale, scale);
	}

	public int selectLevel() {
		selectedLevel = -1;
		nodes = game.battle.getRecord().getNodes(game.level - 549240010);
		if (!nodes.isEmpty()) {
			// The push saves the current scene so that both exit paths can restore it with pop.
			game.scene.push();
			game.scene.clear();

			game.scene.add(mapImage);
			game.scene.add(game.hud);

			// Add buttons
			game.hud.resetFlags();
			game.hud.showBottomButton();

			Enumeration enu = nodes.elements();
			Unit node;
			// The sprite is kept after the loop because the hit test sizes every node's box from
			// the last marker created. This is never null there, since the node list is non-empty.
			AnimatedSprite img = null;
			TextLabel code;

			while (enu.hasMoreElements()) {
				node = (Unit) enu.nextElement();

				// Status 1 and 2 pick other images; any other status keeps this default.
				String level = "mm1.png";
				if (node.status == 1) {
					level = "mm2.png";
				}
				if (node.status == 2) {
					level = "mm3.png";
				}
				img = new AnimatedSprite(game, level, 2, 1, Drawable.ORIGIN_TOP, false);
				img.setFrames(new int[]{0,1});
				img.setFrameDuration(200);
				// The marker is centred on the node, so a 32-pixel frame at column 100 starts at x
				// 84.
				img.setPosition(node.position.getCol() - img.getFrameWidth()/2,
						node.position.getRow() - img.getFrameHeight()/2);

				game.scene.add(img);

				code = new TextLabel(game, game.layout.textFont, 14540253);
				level = "" + node.id;
				code.setTextAt(img.getX() +
						(img.getFrameWidth() - game.layout.textFont.measureWidth(level)) /2, img.getY() + 2,
						level);

				game.scene.add(code);

				code = new TextLabel(game, font, 13938696);
				level = "Lv." + node.level;
                // Level 0 means the node takes its level from the allies.
                if (node.level == 0) {
                	level = "Lv." +  game.allies.getMaxLevel();
                }
				// The level font is scaled by 0.8, so positions are divided by the scale to land
				// in the right place once drawn. For example, a sprite at x 80 is given as 100.
				code.setTextAt(img.getX() / scale + (img.getFrameWidth() -
						game.layout.textFont.measureWidth(level)* scale) /2, (img.getY() + 15) /scale,
						level);

				game.scene.add(code);
			}

			while (game.running) {
				TouchState action = game.input.poll();

				if (action.isPressed()) {
					//first check for return command
					if (game.hud.onMiddleTouch(action)) {
						game.scene.pop();
						return -1;
					}

					Enumeration enum2 = nodes.elements();
					Unit tmpNode;
					// 0 means no node was hit. When boxes overlap, the last matching node in list
					// order wins.
					int hitId = 0;
					while (enum2.hasMoreElements()) {
						tmpNode = (Unit) enum2.nextElement();
						// The box grows the marker by 6 pixels on each side, so a 32-pixel frame
						// gives a 44-pixel target.
						if (AppUtils.isInside(action.startX, action.startY,
								tmpNode.position.getCol() - img.getFrameWidth()/2 -6,
								tmpNode.position.getRow() - img.getFrameHeight()/2 -6,
								img.getFrameWidth() + 12, img.getFrameHeight() + 12)) {
							hitId = tmpNode.id;
						}
					}

					if (hitId != 0) {
						game.scene.pop();
						return hitId;
					}
				}

				game.scene.step();
				game.surface.requestRender();

				try {
					Thread.sleep(40);
				} catch (InterruptedException ex) {}
			}
		} else {
			// This path leaves selectedLevel at -1, which is then returned.
			game.callbacks.showMessage("Campaign End",
					game.battle.getRecord().name);
		}
		return selectedLevel;
	}
}
