/*
 * runSelection reads slot info from the store and pre-selects a slot: the current one when
 * loading, the first empty one when saving. It then lays out rows 55 px apart with an outline
 * cursor and polls touches every 100 ms. The first touch on a row only moves the cursor; touching
 * the same row again acts on it. Loading asks for confirmation and returns the loaded TileMap.
 * Saving asks for confirmation only when the slot is occupied, then records the status, writes the
 * slot and returns null. A middle HUD touch cancels with null, and the loop has no other exit.
 */
package com.ixnevo.ui;

import com.ixnevo.actions.SaveManager;
import com.ixnevo.campaign.SaveSlots;
import com.ixnevo.graphics.gl.OutlineRect;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.TouchState;

import java.io.IOException;

/**
 * Dialog listing save slots; subclasses give the slot count through getSlotCount(), and the mode
 * string decides whether a confirmed slot is loaded or saved.
 */
public abstract class SlotScreen extends Dialog {
	/**
	 * The value -1 means no slot is selected.
	 */
	protected int selectedSlot = -1;

	protected SaveManager store;

	protected String mode;

	protected SaveSlots slots;

	protected OutlineRect cursor;

	protected SlotScreen(GameContext aGame, SaveManager aStore, String aMode,
			int height) {
		super(aGame, aMode, height, aGame.layout.textFont);
		store = aStore;
		mode = aMode;
		slots = new SaveSlots();
		cursor = new OutlineRect(aGame, 10188094);
	}

	private void drawCursor(int index) {
		int rowTop = getDialogOrigin().getRow();

		// Rows start 48 px below the dialog top and are 55 px apart
		int x = game.layout.topOffset;
		// The cursor is 53 px tall on a 55 px pitch, starting 30 px below the dialog top. Index 2
		// therefore starts at top + 140. The cursor leaves 2 px of the row pitch uncovered.
		int y = rowTop + 48 - 18 + index * 55;
		int w = (int) titleBar.getWidth() - 16;
		int h = 53;
		cursor.setBounds(x, y, w, h);
	}

	@Override
	protected final void layout() {
		super.layout();
		game.scene.add(cursor);
		game.scene.add(game.hud);

		drawCursor(selectedSlot);

		int contentX = getDialogOrigin().getCol();
		int contentY = getDialogOrigin().getRow();
		for (int i = 0; i < getSlotCount(); i++) {
			// No separator is drawn above the first slot, so only the boundaries between slots get
			// a line.
			if (i != 0) {
				int lineY = (int) (contentY
						+ titleBar.getHeight() + (i * (extraHeight / getSlotCount()) - 1));
				super.drawOutline(new Point(contentX + 8, lineY),
						(int) titleBar.getWidth() - 14);
			}
			TextLabel ch = new TextLabel(game, font, 2236962);
			// Slot text rows use the same 48 px start and 55 px pitch as the cursor.
			ch.setTextAt(contentX + 14, contentY
					+ 48 + i * 55,
					slots.getSlotText(i));
			game.scene.add(ch);
		}
	}

	protected abstract int getSlotCount();

	public final TileMap runSelection() {
		slots = store.loadInfo();
		if (mode.endsWith("Load game")) {
			selectedSlot = slots.getCurrentSlot();
		} else {
			selectedSlot = slots.findEmptySlot();
		}

		game.scene.push();
		layout();
		game.surface.requestRender();
		while (true) {
			// Checking if clicking somewhere else
			TouchState to = game.input.poll();
			if (to.isPressed()) {
				if (game.hud.onMiddleTouch(to)) {
					game.scene.pop();
					return null;
				}
				int tmpIndex;
				// Touches left of the dialog, right of it, or above the end of the title bar count
				// as no slot. Otherwise the row is the distance below the title bar divided by 55.
				// With a 40 px title, a touch 150 px below the top gives 110 / 55 = 2. Any row at
				// or past the slot count is also -1.
				if (to.startX < getDialogOrigin().getCol())
					tmpIndex = -1;
				else if (to.startX > getDialogOrigin().getCol()
						+ titleBar.getWidth())
					tmpIndex = -1;
				else if (to.startY < (int) (getDialogOrigin().getRow()
						+ titleBar.getHeight()))
					tmpIndex = -1;
				else {
					tmpIndex = (to.startY - (int) (getDialogOrigin()
							.getRow() + titleBar.getHeight())) / 55;
					if (tmpIndex >= getSlotCount())
						tmpIndex = -1;
				}

				if (tmpIndex != -1) {
					drawCursor(tmpIndex);
					game.surface.requestRender();
				}

				// if the user just touch the selected, don't try to move, so we
				// do the validation here.
				if (selectedSlot != tmpIndex) {
					if (tmpIndex != -1) {
						selectedSlot = tmpIndex;
					}
					continue;
				}
				// if the point is on the pos
				else if (selectedSlot >= 0 && selectedSlot < getSlotCount()) {
					if (mode.equals("Load game")) {
						// An empty slot has nothing to load, so touching it again is ignored.
						if (slots.isSlotEmpty(selectedSlot))
							continue;
						// Loading proceeds only when confirm returns 1. Any other answer goes back
						// to waiting.
						if (game.callbacks.confirm(
								"Load Game",
								"You will lose the recent game progess. Do you really want to continue?") != 1)
							continue;
						game.scene.pop();
						return store.loadSlot(selectedSlot);
					} else if (mode.equals("Save game")) {
						if (!slots.isSlotEmpty(selectedSlot))
							if (game.callbacks.confirm(
									mode,
									"Overwrite game slot "
											+ slots.getSlotText(selectedSlot)
													.split(",")[0] + "?") != 1)
								continue;
						game.battle.getSaveName();
						slots.recordWin(selectedSlot, game.battle.getRecord().status);
						// The layer is popped before the write, so a failed save shows its message
						// and still returns null.
						game.scene.pop();
						try {
							store.saveSlot(selectedSlot,
									game.battle.getSaveName(),
									game.battle.getStage(),
									game.battle.getTurn(),
									slots);
						} catch (IOException e) {
							game.callbacks.showMessage(mode, "The game could not be saved.");
						}
						return null;
					}
				}
			}
			game.surface.requestRender();
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
		}
	}

	public final int getSelectedSlot() {
		return selectedSlot;
	}
}
