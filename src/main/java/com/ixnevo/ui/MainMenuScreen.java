/*
 * Builds the main menu, sized from the layout's start column and strip row to the screen's right
 * and bottom edges, with a Continue entry offered only when a save can be resumed.
 */
package com.ixnevo.ui;

import com.ixnevo.campaign.SaveSlots;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.graphics.text.TextRenderer;

public final class MainMenuScreen extends Menu {
   public MainMenuScreen(GameContext context, TextRenderer textRenderer) {
      super(context, 5, -1, context.layout.stripY, 11, textRenderer);
      this.width = this.game.screenWidth - this.game.layout.startCol;
      this.height = this.game.screenHeight - this.game.layout.stripY;
   }

   @Override
   protected final void buildItems() {
      SaveSlots slots = this.game.saves.loadInfo();
      // Continue is added only when save info loads and slot 5 reads exactly "valid"; a null
      // result skips it instead of failing.
      if (slots != null && slots.getSlotText(5).equals("valid")) {
         this.addItem("Continue", 2);
      }

      this.addItem("New campaign", 1);
      this.addItem("Load", 3);
      this.addItem("Options", 4);
      this.addItem("Tutorial - YouTube", 5, "menu_icon_youtube.png");
      this.addItem("Larkfield Studio", 6, "menu_icon_ixnevo.png");
   }
}
