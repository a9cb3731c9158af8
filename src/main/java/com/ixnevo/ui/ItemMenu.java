/*
 * Builds a chapter menu from the campaign's chapter list and returns the key of the chapter the
 * player picks. create must run first, because it stores the list in a static field that
 * buildItems and selectedName read. A later create replaces that list for all instances.
 */
package com.ixnevo.ui;

import com.ixnevo.campaign.CampaignLoader;
import com.ixnevo.campaign.Chapter;
import com.ixnevo.pathfinding.GameContext;

import java.util.Enumeration;
import java.util.Vector;

public final class ItemMenu extends Menu {
    private static Vector chapterList;

    private ItemMenu(GameContext context) {
        super(context, 5, -1, context.layout.stripY, 11, context.layout.textFont);
        this.width = context.layout.displayWidth - context.layout.startCol;
        this.height = context.layout.displayHeight - context.layout.stripY;
    }

    public static ItemMenu create(GameContext context, CampaignLoader loader) {
        ItemMenu.chapterList = loader.getChapters();
        return new ItemMenu(context);
    }

    @Override
    protected final void buildItems() {
        Enumeration chapters = ItemMenu.chapterList.elements();
        int index = 0;
        while(chapters.hasMoreElements()) {
            Chapter chapter = (Chapter)chapters.nextElement();
            // While the game is paused, only chapters keyed "Prl" or "PRL" are listed, yet index
            // still advances; for example, with [A, Prl, B] while paused, the sole item has value
            // 1.
            if(!chapter.key.equals("Prl") && !chapter.key.equals("PRL") && this.game.paused) {
                ++index;
                continue;
            }

            // An item's value is its chapter's index in the full list, which selectedName reads.
            this.addItem(chapter.name, index);
            ++index;
        }

        // Clearing the HUD first leaves the bottom button as the only one shown when the HUD is
        // added to the scene.
        this.game.hud.resetFlags();
        this.game.hud.showBottomButton();
        this.game.scene.add(this.game.hud);
    }

    public final String selectedName() {
        int index = this.run();
        // -1 (back) or -2 (the game stopped) from run() means no choice and yields an empty string.
        return index < 0 ? "" : ((Chapter)ItemMenu.chapterList.elementAt(index)).key;
    }
}
