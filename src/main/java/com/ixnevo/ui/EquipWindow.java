/*
 * Scrollable list of the player's items that fit one equipment slot of a unit. open stores the
 * unit and slot kind and loads the matching items. If the slot is occupied, open inserts the
 * equipped item at index 0 before running the list. drawTitle shows how the hovered item would
 * change the unit's stats, drawRow draws each item, and onSelect moves items between the player's
 * inventory and the unit's slot. The unit, items and slotType fields are set only by open, so open
 * must run before any drawing or selection.
 */
package com.ixnevo.ui;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.actions.ItemInventory;
import com.ixnevo.battle.Unit;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.item.Item;
import com.ixnevo.pathfinding.GameContext;

public final class EquipWindow extends ScrollListScreen {
	protected TextureSprite equippedIcon = new TextureSprite(this.game, "equipped.png", false);
	protected Unit unit;
	private Vector items;
	private byte slotType;

	public EquipWindow(GameContext game) {
		super(game, game.layout.compactRowHeight, game.layout.contentLeft, 60, game.layout.visibleCompactRows, true,
				game.layout.textFont);
	}

	/**
	 * A negative index (nothing hovered or chosen) yields null. Other indexes are cast straight
	 * from the items vector.
	 */
	private Item getItem(int index) {
		return index < 0 ? null : (Item) items.elementAt(index);
	}

	public final void open(Unit domain, byte kind) {
		unit = domain;
		slotType = kind;
		items = game.player.getItemsByKinds(kind);
		// The slot is looked up with toItemKind(kind). A type of 0 means the slot is empty, and
		// then no equipped entry is added.
		if (domain.slots[ItemInventory.toItemKind(kind)].type != 0) {
			items.insertElementAt(domain.getEquipmentFor(kind), 0);
		}
		// The HUD calls come after runList returns.
		super.runList();
		game.hud.resetFlags();
		game.hud.showMarker();
		game.hud.showBottomButton();
	}

	@Override
	public final void onOpen() {
		game.hud.resetFlags();
		game.hud.showMiddleButton();
		game.hud.showBottomButton();
	}

	@Override
	protected final void drawTitle(GL10 gl) {
		textRenderer.setColor(13938696);
		textRenderer.drawString(gl, "Equipable items", textRenderer.getCenteredX("Equipable items"), 8.0F);
		// An index of -1 means no row is hovered, so no stat text is drawn.
		if (getHoverIndex() != -1) {
			textRenderer.setColor(13938696);
			textRenderer.setColor(14540253);
			Item candidate = getItem(getHoverIndex());
			Item equipped = unit.getEquipmentFor(slotType);
			String description;
			// Three cases. With nothing hovered or equipped the text is empty. With nothing
			// equipped the hovered item's own stats are shown. Otherwise the difference is shown.
			if (candidate == null && equipped == null) {
				description = "";
			} else if (equipped == null) {
				description = game.player.describeStats(candidate);
			} else {
				// diff holds candidate minus equipped for each stat, or the negated equipped stats
				// if there is no candidate. Example: equipped attack 5 and hovered attack 8 gives
				// a diff attack of +3.
				Item diff = new Item();
				if (candidate == null) {
					diff.hp = -equipped.hp;
					diff.sp = -equipped.sp;
					diff.attack = -equipped.attack;
					diff.power = -equipped.power;
					diff.defense = -equipped.defense;
					diff.evasion = -equipped.evasion;
					diff.resistance = -equipped.resistance;
					diff.magic = -equipped.magic;
					diff.accuracy = -equipped.accuracy;
					diff.swift = -equipped.swift;
					diff.regen = -equipped.regen;
					description = game.player.describeStats(diff);
				} else {
					diff.hp = -equipped.hp + candidate.hp;
					diff.sp = -equipped.sp + candidate.sp;
					diff.attack = -equipped.attack + candidate.attack;
					diff.power = -equipped.power + candidate.power;
					diff.defense = -equipped.defense + candidate.defense;
					diff.evasion = -equipped.evasion + candidate.evasion;
					diff.resistance = -equipped.resistance + candidate.resistance;
					diff.magic = -equipped.magic + candidate.magic;
					diff.accuracy = -equipped.accuracy + candidate.accuracy;
					diff.swift = -equipped.swift + candidate.swift;
					diff.regen = -equipped.regen + candidate.regen;
					description = game.player.describeStats(diff);
				}
			}
			// initialRow serves as the x position of the comparison text, with y fixed at 40.
			game.player.drawColoredText(gl, game.layout.textFont, description, initialRow, 40);
		}
	}

	@Override
	protected final void drawRow(GL10 gl, int row, int y) {
		Item item = (Item) items.elementAt(row);
		game.player.drawItemIcon(gl, item, this.initialRow - 4, y + 3 + 5);
		// Only row 0 can be the equipped item, because open inserts it there. The marker is drawn
		// only when the slot's level and type match the item's tier and type.
		if (row == 0) {
			byte slot = ItemInventory.kindToSlot(item.type);
			if (unit.slots[slot].level == item.tier
					&& unit.slots[slot].type == item.type) {
				equippedIcon.drawAt(gl, this.initialRow - 35, y + 3 + 10);
			}
		}
		game.player.applyTextColor(item, textRenderer);
		textRenderer.drawString(gl, item.name, game.layout.sideX, y + 3 + 5);
		textRenderer.setColor(14540253);
		textRenderer.drawString(gl, game.player.describeStats(item),
				game.layout.sideX, y + textRenderer.getCharHeight() + 6.0F + 5.0F);
	}

	@Override
	protected final int getItemCount() {
		return items.size();
	}

	@Override
	protected final boolean onScrollUp() {
		return false;
	}

	@Override
	protected final boolean onScrollDown() {
		return false;
	}

	/**
	 * Always returns true. An empty list changes nothing. If the slot is occupied, choosing row 0
	 * first asks for confirmation and stops if the answer is not 1. Either way the old item is
	 * returned to the inventory and unequipped. After that, row 0 stops, and any other row removes
	 * the chosen item from the inventory and equips it. Example: the slot holds a sword and row 2
	 * is an axe; the sword goes back to the inventory and the axe is equipped.
	 */
	@Override
	protected final boolean onSelect(int index) {
		Unit subject = unit;
		Item selection = getItem(index);
		if (items.size() != 0) {
			if (subject.slots[ItemInventory.toItemKind(slotType)].type != 0) {
				if (index == 0 && game.callbacks.confirm("Query", "Unequip item?") != 1) {
					return true;
				}
				// Both calls take their arguments from the slot before unequipItem runs, so they
				// pass the slot's values as they were before unequipping.
				game.player.addItem(subject.slots[ItemInventory.toItemKind(slotType)].type,
						subject.slots[ItemInventory.toItemKind(slotType)].level);
				game.player.unequipItem(subject, subject.slots[ItemInventory.toItemKind(slotType)].type,
						subject.slots[ItemInventory.toItemKind(slotType)].level);
				if (index == 0) {
					return true;
				}
			}
			if (selection != null) {
				game.player.removeItem(selection.type, selection.tier);
				ItemInventory.equipItem(subject, selection.type, selection.tier);
			}
		}
		return true;
	}
}
