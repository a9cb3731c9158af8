/*
 * The save variant of the slot screen. It passes the "Save game" mode, which runSelection checks
 * to take the saving path, along with a dialog height of 220 px and four slots.
 */
package com.ixnevo.ui;

import com.ixnevo.actions.SaveManager;
import com.ixnevo.pathfinding.GameContext;

public final class SaveSlotScreen extends SlotScreen {
	private SaveSlotScreen(GameContext game, SaveManager slotManager) {
		super(game, slotManager, "Save game", 220);
	}

	public static SaveSlotScreen create(GameContext sceneContext,
			SaveManager slotStore) {
		return new SaveSlotScreen(sceneContext, slotStore);
	}

	@Override
	protected final int getSlotCount() {
		return 4;
	}
}
