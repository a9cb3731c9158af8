/*
 * Load-game dialog built on SlotScreen with the title "Load game", the value 275 and five slots;
 * since the constructor is private, instances come only from create.
 */
package com.ixnevo.ui;

import com.ixnevo.actions.SaveManager;
import com.ixnevo.pathfinding.GameContext;

/**
 * A dialog that displays a list of saved games
 */
public final class LoadGameScreen extends SlotScreen {

    @Override
    protected int getSlotCount() {
        return 5;
    }

    private LoadGameScreen(GameContext game, SaveManager saveManager) {
        super(game, saveManager, "Load game", 275);
    }

    public static LoadGameScreen create(GameContext game, SaveManager saveManager) {
        return new LoadGameScreen(game, saveManager);
    }
}
