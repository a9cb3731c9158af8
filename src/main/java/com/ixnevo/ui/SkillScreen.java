/*
 * Lists a unit's skills with their cost and required level, plus a description of the selected
 * one, driven by a polled touch loop. runSkillLoop resets the unit's skill list, selects its first
 * skill through showSelectedSkill, and then polls about every 25 ms. Touches below the top of the
 * list pick a skill by row, and frame touches switch units under the scene lock. draw lays out two
 * rows per skill, and the touch math divides by that same two-row pitch.
 */
package com.ixnevo.ui;

import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextLabel2;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.ListCursor;
import com.ixnevo.pathfinding.TouchState;
import com.ixnevo.skill.Skill;
import com.ixnevo.skill.SkillSlot;

import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public final class SkillScreen extends CharacterBasePanel {
	private Unit unit;
	/**
	 * -1 when the unit has no skills, otherwise an index into getSkills().
	 */
	private int selectedSkillIndex;
	private Sprite mask, maskOuter;
	private TextLabel2 skillInfo;
	
	/*
	 * Custom constructor
	 */
	protected SkillScreen(GameContext game) {
		super(game);
		mask = new TextureSprite(game,"skills_bg.png",false);
		maskOuter = new TextureSprite(game,"skills_selected_bg.png",false);
		skillInfo = new TextLabel2(game,game.layout.textFont,13938696);
	}
	
	/*
	 * Select a skill slot
	 */
	private void showSelectedSkill() {
		// The selection always restarts at the first skill whenever a unit is shown.
		if (unit.getSkills().size() > 0) {
			selectedSkillIndex = 0;
			SkillSlot skillSlot = (SkillSlot) unit.getSkills().get(selectedSkillIndex);
			skillInfo.setLayout(61, 344, 200, 0, skillSlot.getSkill().getDescription());
		} else {
			selectedSkillIndex = -1;
			skillInfo.setLayout(0, 0, 0, 0, "");
		}
	}
	
	/*
	 * Following methods are for resolving position shift
	 */
	@Override
	protected final int statValue(int row) {
		// Shifts inherited x positions 8 px left.
		return super.statValue(row)-8;
	}
	
	@Override
	protected final int slotY(int row) {
		// Shifts every row 22 px up, which moves both the skill list and its touch area.
		return super.slotY(row)-22;
	}
	
	/*
	 * main screen loop. Return selected tab index or -1 if canceled
	 */
	public final int runSkillLoop(Unit target, ListCursor listCursor) {
		slotSpacing = 6;
		/* Initializing */
		this.unit = target;
		this.unit.getSkills().reset();
		// The selection is built from target before the cursor moves, so the description shown
		// belongs to target.
		showSelectedSkill();
		unit = (Unit)listCursor.moveTo(unit);
		game.scene.add(this);
		game.hud.resetFlags();
		game.hud.showBottomButton();
		game.hud.showMiddleButton();
		game.hud.showMarker();
		/* Main loop */
		do {
			TouchState touchState = game.input.poll();
			int id = MenuController.hitTestTab(touchState);
			if (id >= 0) {
				/* tab menu */
				game.scene.remove(this);
				return id;
			} else if (game.hud.onLeftTouch(touchState)) {
				/* main menu */
				game.scene.remove(this);
				// This screen returns 0 for the main-menu button.
				return 0;
			} else if (game.hud.onMiddleTouch(touchState)) {
				/* canceled */
				break;
			} else if (isLeftFrameTouched(touchState)) {
				/* go to previous or next character */
				synchronized (game.scene.lock) {
					unit = (Unit)listCursor.previous();
					unit.getSkills().reset();
					showSelectedSkill();
				}
				continue;
			} else if (isRightFrameTouched(touchState)) {
				synchronized (game.scene.lock) {
					unit = (Unit)listCursor.next();
					unit.getSkills().reset();
					showSelectedSkill();
				}
				continue;
			} else if (touchState.isPressed()) {
				/* Get selected skill slot */
				int index = (touchState.startY - slotY(5) - 3) / (slotY(5) - slotY(3));
				// Integer division truncates toward zero, so a touch just above the list, such as
				// y 90, would also give 0. The y test rejects such touches and the size test
				// rejects rows past the last skill; both leave the selection unchanged.
				if (touchState.startY > slotY(5) - 3 && index < unit.getSkills().size()) {
					selectedSkillIndex = index;
				}
				/* Update info if necessary */
				if (selectedSkillIndex != -1) {
					SkillSlot skillSlot = (SkillSlot) unit.getSkills().get(selectedSkillIndex);
					skillInfo.setLayout(61, 344, 200, 0, skillSlot.getSkill().getDescription());
				}
			}
			/* wait */
			game.surface.requestRender();
			try {
				Thread.sleep(25);
			} catch (Exception e) {
			}
		} while (true);
		game.scene.remove(this);
		game.scene.pop();
		return -1;
	}
	
	@Override
	public final void draw(GL10 gl) {
		try {
			drawBackground(gl);
			game.hud.draw(gl);
			MenuController.drawArrow(gl);
			/* draw portrait */
			drawPortrait(gl,unit);
			/* draw left frame and info */
			drawInfo(gl,unit);
			/* skills */
			Unit unit = this.unit;
			// Reading the field once keeps every row of this frame on the same unit, even if the
			// loop thread switches units meanwhile.
			Iterator iterator = unit.getSkills().iterator();
			// Row 5 is the first skill row, and each skill advances y by two: a name row, then a
			// level row.
			int y = 5;
			for (int i = 0; iterator.hasNext(); i++) {
				SkillSlot skillSlot = (SkillSlot) iterator.next();
				Skill skill = skillSlot.getSkill();
				if (i == selectedSkillIndex) {
					maskOuter.drawAt(gl, statValue(2) - 10, slotY(y) - 3);
				} else {
					mask.drawAt(gl, statValue(2) - 10, slotY(y) - 3);
				}
				// Skills above the unit's level use a separate colour in both rows; reachable
				// passive skills get their own colour.
				if (unit.getLevel() >= skillSlot.level) {
					if (skill.isBonus()) {
						textRenderer.setColor(8092646);
					} else {
						textRenderer.setColor(13938696);
					}
				} else {
					textRenderer.setColor(125269879);
				}
				// Passive skills show no SP cost.
				if (skill.isBonus()) {
					textRenderer.drawString(gl,skill.getName() + " (Passive)", statValue(2), slotY(y));
				} else {
					textRenderer.drawString(gl,skill.getName() + " ("+skill.getSpCost()+" SP)", statValue(2), slotY(y));
				}
				if (unit.getLevel() >= skillSlot.level) {
					textRenderer.setColor(14540253);
				} else {
					textRenderer.setColor(125269879);
				}
				// The level row sits 4 px above its slotY position.
				textRenderer.drawString(gl,"Lv."+skillSlot.level, statValue(2), slotY(++y) - 4);
				y++;
			}
			drawFrames(gl);
			/* description */
			if (selectedSkillIndex != -1) {
				skillInfo.draw(gl);
			}
		} catch (Exception e) {
		}
	}
}
