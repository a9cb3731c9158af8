/*
 * Lists the player's unused items for sale, drawing each row with icon, name, resale price and
 * stats under a header showing the item count and gold. The items list and the info text are
 * shared by every handler. refresh fills them and must run before the list is shown, because
 * getItemCount and drawRow read items. Selling one item, selling all standard items and
 * re-equipping units each reload the list from the player, correct the scroll position and rebuild
 * the header text.
 */
package com.ixnevo.ui;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.actions.ItemInventory;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;
import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.item.Item;

public final class SellItemsScreen extends ScrollListScreen {
   /**
    * Last list returned by game.player.getItems(); null until refresh runs, and reloaded after
    * every change so the rows match the inventory.
    */
   private ArrayList items;
   /**
    * Header string drawn by drawTitle; updateInfoText rebuilds it whenever the item count or gold
    * changes.
    */
   private String infoText;
   protected AnimatedSprite sellButton;
   protected AnimatedSprite sellAllButton;
   

   public SellItemsScreen(GameContext context) {
	   super(context, context.layout.compactRowHeight, context.layout.contentLeft, 40, context.layout.visibleCompactRows, true, context.layout.textFont);
	   
      this.sellButton = new AnimatedSprite(game, "bt21.png", 1, 1, Drawable.ORIGIN_TOP, false);
      this.sellButton.setPosition(initialRow - 8, context.layout.footerSecondY);
      this.sellAllButton = new AnimatedSprite(game, "bt22.png", 1, 1, Drawable.ORIGIN_TOP, false);
      this.sellAllButton.setPosition(layout.rightEdge - 175, context.layout.footerSecondY);
   }

   /**
    * A negative index yields null instead of reaching the list.
    */
   private Item itemAt(int index) {
    return index < 0 ? null : (Item)this.items.get(index);
   }

   private void updateInfoText() {
      this.infoText = this.items.size() + " unused items    Gold: " + Unit.getGold();
   }

   private ArrayList loadUnusedItems() {
      return game.player.getItems();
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
      textRenderer.drawString(gl, this.infoText, textRenderer.getCenteredX(this.infoText), 8);
      this.sellButton.draw(gl);
      this.sellAllButton.draw(gl);
   }

   @Override
   protected final void drawRow(GL10 gl, int index, int y) {
      Item item = (Item)this.items.get(index);
      // Row text starts 8 pixels below the row top, and the stats line sits one character height
      // plus 11 pixels below it.
      game.player.drawItemIcon(gl, item, initialRow - 4, y + 3 + 5);
      game.player.applyTextColor(item, textRenderer);
      textRenderer.drawString(gl, item.name, game.layout.sideX, y + 3 + 5);
      // selling pays back 30 % of the item's value
      textRenderer.drawString(gl, "" + item.value * 30 / 100, game.layout.sideY, y + 3 + 5);
      textRenderer.setColor(14540253);
      textRenderer.drawString(gl, ItemInventory.describeStats(item), game.layout.sideX, y + textRenderer.getCharHeight() + 6 + 5);
   }

   @Override
   protected final boolean onSelect(int index) {
      // Nothing happens on an empty list or when the confirm dialog returns anything other than 1.
      if (this.items.size() != 0 && game.callbacks.confirm("Query", "Sell " + this.itemAt(index).name + "?") == 1) {
         game.player.removeItem(this.itemAt(index).type, this.itemAt(index).tier);

         // A failing sound play is swallowed so the sale still credits gold.
         try {
            game.audio.playSound("/s9.mp3");
         } catch (Exception e) {
         }

         // Gold is credited with the same integer 30 % shown in the row, for example value 55
         // gives 1650 / 100 = 16.
         Unit.addGold(this.itemAt(index).value * 30 / 100);
         this.items = this.loadUnusedItems();
         // Keeps the window full after a removal: with visibleRows 5, 9 items and scrollIndex 4
         // (the last start), a sale leaves 8 items, 4 >= 3, so scrollIndex drops to 3 and rows 3
         // to 7 show; exactly visibleRows items left resets the scroll.
         if (this.items.size() > visibleRows && scrollIndex >= this.items.size() - visibleRows) {
            --scrollIndex;
         } else if (this.items.size() == visibleRows) {
            this.resetScroll();
         }

         this.updateInfoText();
      }

      return false;
   }

   @Override
   protected final int getItemCount() {
      return this.items.size();
   }

   @Override
   protected final boolean onOtherTouch(TouchState touch) {
      // re-equips every unit with the best of the unused items
      if (this.sellButton.hitTest(touch) && this.items.size() != 0) {
         // applyStrategy runs before re-equipping, and the loop stops early once the player holds
         // no items, since nothing is left to hand out.
         game.allies.applyStrategy();
         Iterator units = game.allies.iterator();

         while(units.hasNext() && game.player.getCount() != 0) {
            game.player.reequipAll((Unit)units.next());
         }

         this.items = this.loadUnusedItems();
         if (this.items.size() > visibleRows && scrollIndex >= this.items.size() - visibleRows) {
            --scrollIndex;
         } else if (this.items.size() == visibleRows) {
            this.resetScroll();
         }

         this.updateInfoText();
         // The message appears only when re-equipping used up every unused item.
         if (this.items.size() == 0) {
            game.callbacks.showMessage("Info", "The equipment of all your units has been optimized.");
         }
      }

      if (this.sellAllButton.hitTest(touch) && this.items.size() != 0 && game.callbacks.confirm("Query", "Sell all unused standard items? (Legendary and rare items have to be sold individually.)") == 1) {
         try {
            game.audio.playSound("/s9.mp3");
         } catch (Exception e) {
         }

         // The bulk sale runs while holding game.scene.lock, so code synchronized on the same lock
         // never sees the inventory half sold.
         synchronized(game.scene.lock) {
            Unit.addGold(game.player.sellBasicItems());
         }

         this.items = this.loadUnusedItems();
         // A bulk sale can remove many rows at once, so the scroll is reset instead of stepped
         // back by one.
         this.resetScroll();
         this.updateInfoText();
      }

      return false;
   }

   @Override
   protected final boolean onScrollDown() {
      return false;
   }

   @Override
   protected final boolean onScrollUp() {
      return false;
   }

   public final void refresh() {
      // Items and the info text must be loaded before runList, because the list callbacks read
      // them.
      this.items = this.loadUnusedItems();
      this.updateInfoText();
      super.runList();
      game.hud.resetFlags();
      game.hud.showBottomButton();
      game.surface.requestRender();
   }
}
