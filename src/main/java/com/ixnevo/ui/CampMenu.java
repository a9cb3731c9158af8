/*
 * Camp menu with six entries, each an id and an icon path, placed at the layout centre. run sets
 * up the HUD before handing control to the base Menu loop.
 */
package com.ixnevo.ui;

import com.ixnevo.pathfinding.GameContext;

public final class CampMenu extends Menu {
    /**
     * The constructor is private, so instances are obtained through create.
     */
    private CampMenu(GameContext game) {
        super(game, 3, game.layout.centerX, game.layout.centerY, 14, game.layout.textFont);
    }

    public static CampMenu create(GameContext game) {
        return new CampMenu(game);
    }

    @Override
    protected final void buildItems() {
        // Ids do not follow list order: Item Merchant has id 2 but is listed fourth. Any code that
        // reads the result should go by the id, not the row.
        addItem("Next scenario", 1, "/ap1.png");
        addItem("Equip items", 3, "/ap3.png");
        addItem("Manage unused items", 4, "/ap4.png");
        addItem("Item Merchant", 2, "/ap2.png");
        addItem("Mercenaries", 5, "/ap5.png");
        addItem("Training", 6, "/ap6.png");
    }

    @Override
    public final int run() {
        // The HUD is reset and then given its middle and bottom buttons before super.run(), so
        // they are in place for the whole menu loop.
        game.hud.resetFlags();
        game.hud.showMiddleButton();
        game.hud.showBottomButton();
        return super.run();
    }
}
