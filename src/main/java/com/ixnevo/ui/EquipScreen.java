/*
 * Shows one unit's four equipment slots (weapon, armor, accessory, item) with owned counts, and
 * lets the player change them from a polled touch loop. runEquipLoop adds the panel to the scene,
 * caches the slot items and counts through updateSlots, and then polls input about every 25 ms.
 * draw reads those cached fields, so every action and unit switch calls updateSlots again. Slot
 * touches open the shared EquipWindow, while the change, remove and shop buttons act on the whole
 * unit.
 */
package com.ixnevo.ui;

import com.ixnevo.actions.ItemInventory;
import com.ixnevo.battle.Unit;
import com.ixnevo.graphics.gl.Button;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.item.Item;
import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.ListCursor;
import com.ixnevo.pathfinding.TouchState;

import javax.microedition.khronos.opengles.GL10;

public final class EquipScreen extends CharacterBasePanel {
	/**
	 * Created by the first constructor call and reused by every later instance.
	 */
	private static EquipWindow sharedHelper = null;
	
	/**
	 * The three buttons are created together once, keyed on changeButton being null, but every
	 * constructor sets their positions again.
	 */
	private static volatile Button changeButton = null;
	private static volatile Button removeButton = null;
	private static volatile Button shopButton = null;
	
	/**
	 * Items built from the unit's slots; null makes draw show the kind icon and "None".
	 */
	private Item weaponSlot, armorSlot, accessorySlot, itemSlot;
	/**
	 * Owned counts for each slot's kind, refreshed by updateSlots and drawn beside each slot for
	 * allies only.
	 */
	private int weaponCount, armorCount, elemancySlot, itemSlot2;
	private Unit unit;
	/* top y of each of the four equipment slots */
	private int[] slotTops = {85, 140, 195, 250};
	private Sprite background;
	private int baseSlotX, changeButtonX, centerX;
	
	/*
	 * Constructor
	 */
	protected EquipScreen(GameContext game) {
		super(game);
		if (sharedHelper == null) {
			sharedHelper = new EquipWindow(game);
		}
		if (changeButton == null) {
			changeButton = new Button(game,"bt14.png",Drawable.ORIGIN_TOP);
			removeButton = new Button(game,"bt15.png",Drawable.ORIGIN_TOP);
			shopButton = new Button(game,"bt18.png",Drawable.ORIGIN_TOP);
		}
		background = new TextureSprite(game,"equip_bg.png",false);
		// slotY results serve as y coordinates and statValue results as x coordinates; statValue
		// goes through this class's override, so x values are already 10 px further left.
		baseSlotX = slotY(16) + 20;
		changeButtonX = statValue(4) + 27;
		// With a 480 px screen and a 100 px shop button, centerX is 190 and the remove button
		// lands at x 194.
		centerX = (int)(game.screenWidth - shopButton.getWidth()) / 2;
		changeButton.setPosition(statValue(2) + 8, baseSlotX);
		shopButton.setPosition(changeButtonX + 6, baseSlotX);
		removeButton.setPosition(centerX + 4, slotY(19) + 16);
		// Set after the slotY-based positions above, so those used the inherited spacing.
		slotSpacing = 7;
	}
	
	/*
	 * Determine if the equipment of the unit can be changed: the slot must be usable,
	 * the unit must be an ally and be in the barracks.
	 */
	private boolean canChangeSlot(Unit unit, int mode) {
		// Modes 1 and 2 are the weapon and armor rows; modes 3 and 4 and the buttons' -1 skip this
		// check. A zero type is refused without a message because draw already marks that slot as
		// impossible.
		if ( (mode == 1 && unit.getWeaponType() == 0) || (mode == 2 && unit.getArmorType() == 0) ) {
			/* No message has to be displayed even if it returns false. */
			return false;
		}
		if (!unit.isAlly()) {
			game.callbacks.showMessage("Info","You can change the equipment of Ally characters only.");
			return false;
		}
		// Checked after the ally test, so a non-ally sees only the ally message.
		if (!unit.hasDuplicate()) {
			game.callbacks.showMessage("Info","Equipment can be changed in the barracks only.");
			return false;
		}
		return true;
	}
	
	/*
	 * Update the status of the current unit
	 */
	private void updateSlots(Unit unit) {
		// Slot indexes 0 to 3 match the four rows drawn from top to bottom.
		weaponSlot = ItemInventory.createItem(unit.slots[0].type,unit.slots[0].level);
		armorSlot = ItemInventory.createItem(unit.slots[1].type,unit.slots[1].level);
		accessorySlot = ItemInventory.createItem(unit.slots[2].type,unit.slots[2].level);
		itemSlot = ItemInventory.createItem(unit.slots[3].type,unit.slots[3].level);
		// Weapon and armor counts use the unit's own kind data, while accessory and item use
		// entries 10 and 11 of kindTable, the same kinds passed to EquipWindow and the kind icons.
		weaponCount = game.player.countKinds(unit.getWeaponData());
		armorCount = game.player.countKinds(unit.getArmorData());
		elemancySlot = game.player.countKinds(Item.kindTable[10]);
		itemSlot2 = game.player.countKinds(Item.kindTable[11]);
	}
	
	/*
	 * Following methods are for resolving position shift
	 */
	@Override
	protected final int statValue(int row) {
		// Shifts every inherited x position 10 px left, so a base value of 100 becomes 90.
		return super.statValue(row)-10;
	}
	
	/*
	 * main screen loop. Return selected tab index or -1 if canceled
	 */
	public final int runEquipLoop(Unit target, ListCursor listCursor) {
		// The cursor is placed on target so previous and next move from it; the unit shown is
		// whatever moveTo returns.
		unit = (Unit)listCursor.moveTo(target);
		game.scene.add(this);
		game.hud.resetFlags();
		game.hud.showBottomButton();
		game.hud.showMiddleButton();
		game.hud.showMarker();
		updateSlots(unit);
		/* Main loop */
		do {
			TouchState touchState = game.input.poll();
			int id = MenuController.hitTestTab(touchState);
			if (id >= 0) {
				/* tab menu */
				game.scene.remove(this);
				// The tab and main-menu exits remove the panel but, unlike cancel, do not pop the
				// scene.
				return id;
			} else if (game.hud.onLeftTouch(touchState)) {
				/* main menu */
				game.scene.remove(this);
				return 2;
			} else if (game.hud.onMiddleTouch(touchState)) {
				/* canceled */
				break;
			} else if (isLeftFrameTouched(touchState)) {
				/* go to previous or next character */
				synchronized (game.scene.lock) {
					// unit and the cached slots change together under the scene lock, so code
					// holding that lock never sees the new unit paired with the old slots.
					unit = (Unit)listCursor.previous();
					updateSlots(unit);
				}
				// continue skips the render request and the sleep, so the next poll follows at
				// once.
				continue;
			} else if (isRightFrameTouched(touchState)) {
				synchronized (game.scene.lock) {
					unit = (Unit)listCursor.next();
					updateSlots(unit);
				}
				continue;
			} else if (touchState.isPressed()) {
				/* Check equipment slots */
				boolean touched = false;
				for (int i = 0; i < 4; i++) {
					// Each row's hit box starts 6 px above its slotTops entry, spans the
					// background sprite's width from statValue(2), and is slotY(6) - slotY(4)
					// tall; the first row's box begins at y 79.
					if (AppUtils.isInside(touchState.startX, touchState.startY, statValue(2), slotTops[i] - 6, background.getWidth(), slotY(6) - slotY(4))) {
						if (canChangeSlot(unit,i + 1)) {
							// Row i maps to mode i + 1 and to the kind that is opened: the unit's
							// weapon type, its armor type, or the fixed kinds 10 and 11.
							sharedHelper.open(unit,i == 0 ? unit.getWeaponType() : i == 1 ? unit.getArmorType() : i == 2 ? (byte)10 : (byte)11);
							updateSlots(unit);
						}
						// A row touch is consumed even when the change is refused, so it never
						// reaches the buttons.
						touched = true;
						break;
					}
				}
				if (touched) {
					continue;
				}
				// Buttons act only while hasDuplicate is true; canChangeSlot with -1 then skips
				// the type check but still applies the ally check.
				if (changeButton.hitTestExpanded(touchState) && unit.hasDuplicate()) {
					/* change */
					if (!canChangeSlot(unit,-1)) {
						continue;
					}
					// A sound failure is ignored so the equipment action still runs.
					try {
						game.audio.playSound("/s12.mp3");
					} catch (Exception e) {
					}
					// Unlike the shop branch, change and remove do not continue, so the later
					// button checks and the render request still run for this touch.
					game.player.reequipAll(unit);
					updateSlots(unit);
				}
				if (removeButton.hitTestExpanded(touchState) && unit.hasDuplicate()) {
					/* clear */
					if (!canChangeSlot(unit,-1)) {
						continue;
					}
					try {
						game.audio.playSound("/s12.mp3");
					} catch (Exception e) {
					}
					game.player.unequipAll(unit);
					updateSlots(unit);
				}
				if (shopButton.hitTestExpanded(touchState) && unit.hasDuplicate()) {
					/* buy */
					if (!game.campaign.shouldShow(game.battle.getStage())) {
						game.callbacks.showMessage("Info", "The shop can only be visited while in the Ally Camp.");
						continue;
					}
					try {
						game.audio.playSound("/s12.mp3");
					} catch (Exception e) {
					}
					new ShopScreen(game,unit,unit.getWeaponType(),unit.getArmorType()).open();
					// Refreshes the cached slots and counts once the shop's open() returns.
					updateSlots(unit);
					continue;
				}
			}
			/* wait */
			game.surface.requestRender();
			try {
				// An interrupt only ends the sleep early.
				Thread.sleep(25);
			} catch (Exception e) {
			}
		} while (true);
		// Only the cancel path reaches here; it removes the panel, pops the scene and returns -1.
		game.scene.remove(this);
		game.scene.pop();
		return -1;
	}
	
	@Override
	public final void draw(GL10 gl) {
		// The background and base panel are drawn with a spacing of 3; it is set back to 7 before
		// the slot layout that depends on it.
		slotSpacing = 3;
		drawBackground(gl);
		game.hud.draw(gl);
		MenuController.drawArrow(gl);
		/* draw portrait */
		drawPortrait(gl,unit);
		/* draw left frame and info */
		drawInfo(gl,unit);
		slotSpacing = 7;
		// Each slot frame is drawn 12 px above its slotTops entry and 16 px left of statValue(2).
		background.drawAt(gl, statValue(2) - 16, slotTops[0] - 6 - 6);
		background.drawAt(gl, statValue(2) - 16, slotTops[1] - 6 - 6);
		background.drawAt(gl, statValue(2) - 16, slotTops[2] - 6 - 6);
		background.drawAt(gl, statValue(2) - 16, slotTops[3] - 6 - 6);
		/* weapon */
		textRenderer.setColor(13938696);
		if (weaponSlot == null) {
			game.player.drawKindIcon(gl,unit.getWeaponType(),statValue(2) - 8,slotTops[0] - 6);
		} else {
			game.player.drawItemIcon(gl, weaponSlot, statValue(2) - 8, slotTops[0] - 6);
		}
		// A zero weapon type marks the slot as unusable, so no count, name or stats are drawn.
		if (unit.getWeaponType() == 0) {
			textRenderer.drawString(gl, "*** Impossible ***", statValue(3) - 4, slotTops[0] - 6);
		} else {
			if (unit.isAlly()) {
				textRenderer.drawString(gl, weaponCount + "", statValue(2) - 5 + 28, slotTops[0] + 24);
			}
			// The name takes an item-dependent colour, then the stats line uses a fixed one.
			game.player.applyTextColor(weaponSlot, textRenderer);
			textRenderer.drawString(gl,weaponSlot == null ? "None" : weaponSlot.name, statValue(3) - 6, slotTops[0] - 6);
			textRenderer.setColor(14540253);
			textRenderer.drawString(gl, ItemInventory.describeStats(weaponSlot), statValue(3) - 6, slotTops[0] + 14);
		}
		/* armor */
		textRenderer.setColor(13938696);
		if (armorSlot == null) {
			game.player.drawKindIcon(gl,unit.getArmorType(),statValue(2) - 8,slotTops[1] - 6);
		} else {
			game.player.drawItemIcon(gl, armorSlot, statValue(2) - 8, slotTops[1] - 6);
		}
		if (unit.getArmorType() == 0) {
			textRenderer.drawString(gl, "*** Impossible ***", statValue(3) - 4, slotTops[1] - 6);
		} else {
			if (unit.isAlly()) {
				textRenderer.drawString(gl, armorCount + "", statValue(2) - 5 + 28, slotTops[1] + 24);
			}
			game.player.applyTextColor(armorSlot, textRenderer);
			textRenderer.drawString(gl,armorSlot == null ? "None" : armorSlot.name, statValue(3) - 6, slotTops[1] - 6);
			textRenderer.setColor(14540253);
			textRenderer.drawString(gl, ItemInventory.describeStats(armorSlot), statValue(3) - 6, slotTops[1] + 14);
		}
		/* accessory */
		textRenderer.setColor(13938696);
		// Accessory and item rows have no impossible case, so they always show a name and stats.
		if (accessorySlot == null) {
			game.player.drawKindIcon(gl,(byte)10,statValue(2) - 8,slotTops[2] - 6);
		} else {
			game.player.drawItemIcon(gl, accessorySlot, statValue(2) - 8, slotTops[2] - 6);
		}
		if (unit.isAlly()) {
			textRenderer.drawString(gl, elemancySlot + "", statValue(2) - 5 + 28, slotTops[2] + 24);
		}
		game.player.applyTextColor(accessorySlot, textRenderer);
		textRenderer.drawString(gl,accessorySlot == null ? "None" : accessorySlot.name, statValue(3) - 6, slotTops[2] - 6);
		textRenderer.setColor(14540253);
		textRenderer.drawString(gl, ItemInventory.describeStats(accessorySlot), statValue(3) - 6, slotTops[2] + 14);
		/* item */
		textRenderer.setColor(13938696);
		if (itemSlot == null) {
			game.player.drawKindIcon(gl,(byte)11,statValue(2) - 8,slotTops[3] - 6);
		} else {
			game.player.drawItemIcon(gl, itemSlot, statValue(2) - 8, slotTops[3] - 6);
		}
		if (unit.isAlly()) {
			textRenderer.drawString(gl, itemSlot2 + "", statValue(2) - 5 + 28, slotTops[3] + 24);
		}
		game.player.applyTextColor(itemSlot, textRenderer);
		textRenderer.drawString(gl,itemSlot == null ? "None" : itemSlot.name, statValue(3) - 6, slotTops[3] - 6);
		textRenderer.setColor(14540253);
		textRenderer.drawString(gl, ItemInventory.describeStats(itemSlot), statValue(3) - 6, slotTops[3] + 14);
		/* buttons */
		if (unit.hasDuplicate()) {
			changeButton.draw(gl);
			removeButton.draw(gl);
			shopButton.draw(gl);
		}
		// Frames are drawn last, over the slots.
		drawFrames(gl);
	}
}
