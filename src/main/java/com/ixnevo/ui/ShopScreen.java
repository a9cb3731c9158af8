/*
 * Runs one list in two modes, buying (1) and selling (2), with a filter byte choosing the kind of
 * items loadItems returns. open resets the filter and enters buy mode before runList. After that,
 * tab touches, filter touches and upward scrolls change the mode or filter, then reload items and
 * reset the scroll. While a row is hovered, drawTitle picks equipTarget, which onSelect reads
 * after a purchase to offer equipping. The tab and filter sprites are static, so every instance
 * shares them and their current frames.
 */
package com.ixnevo.ui;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.actions.ItemInventory;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;
import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.item.Item;

/**
 * Shop screen: buying items, selling unused ones and equipping a unit with a bought item.
 */
public final class ShopScreen extends ScrollListScreen {
   /**
    * Shared by all shop instances and created on first construction; afterwards only open, filter
    * touches and upward scrolls change its frame.
    */
   protected static AnimatedSprite filterSprite = null;
   protected static AnimatedSprite tabSprite = null;
   /**
    * Single-frame sequences selecting frame 0, 1 or 2 of the filter sprite, matching filter
    * buttons 0, 1 and 2.
    */
   private static int[] frameAll = new int[]{0};
   private static int[] frameStandard = new int[]{1};
   private static int[] frameUpgrade = new int[]{2};
   private ArrayList items;
   /**
    * 1 for buying, 2 for selling; it stays 0 until open or a tab touch sets it, and in that state
    * loadItems reads the player's items.
    */
   private byte mode;
   /**
    * Item kind passed to loadItems and sellKind: defaultFilter, secondFilter or 12.
    */
   private byte filter;
   /**
    * Written by drawTitle for the hovered row and read by onSelect after a purchase.
    */
   private Unit equipTarget;
   private final byte modeBuy;
   private final byte modeSell;
   protected final int visibleRows2;
   /**
    * When non-null, this unit becomes the equip target whenever a row is hovered, and rows
    * matching what it wears get the equipped marker.
    */
   private Unit equipper;
   private byte defaultFilter;
   private byte secondFilter;
   private AnimatedSprite sellAllButton;
   protected TextureSprite equippedIcon;

   /**
    * defaultFilter and secondFilter are the kinds behind filter buttons 0 and 1; button 2 always
    * uses kind 12.
    */
   public ShopScreen(GameContext context, Unit equipper, byte defaultFilter, byte secondFilter) {
	   super(context, context.layout.compactRowHeight, context.layout.contentLeft, 60, context.layout.visibleCompactRows, true, context.layout.textFont);
	   
	  this.modeBuy = 1;
      this.modeSell = 2;
      this.visibleRows2 = 6;
      this.equipper = equipper;
      this.defaultFilter = defaultFilter;
      this.secondFilter = secondFilter;
      // Static sprites are built only once, but the tab frame is still reset to 0 for each new
      // screen.
      if (tabSprite == null) {
         tabSprite = new AnimatedSprite(game, "/ta2.png", 1, 2, Drawable.ORIGIN_TOP, false);
         tabSprite.setPosition((float)game.layout.topOffset, 1.0F);
      }

      tabSprite.setFrames(new int[]{0});
      if (filterSprite == null) {
         filterSprite = new AnimatedSprite(game, "/ta3.png", 3, 1, Drawable.ORIGIN_TOP, false);
         filterSprite.setPosition(game.layout.borderWidth, 60.0F);
         filterSprite.setFrames(frameAll);
      }

      this.sellAllButton = new AnimatedSprite(game, "bt22.png", 1, 1, Drawable.ORIGIN_TOP, false);
      this.sellAllButton.setPosition(this.sellAllButton.getCenteredX(), context.layout.bottomY - 4);
      this.equippedIcon = new TextureSprite(game, "equipped.png", false);
   }

   private Item itemAt(int index) {
      return (Item)this.items.get(index);
   }

   /**
    * Switches to mode 1, the buying tab.
    */
   private void switchToBuy() {
      this.mode = 1;
      this.hoverEnabled = true;
      tabSprite.setFrames(new int[]{0});
      game.surface.requestRender();
      this.items = this.loadItems();
      this.resetScroll();
   }

   private ArrayList loadItems() {
      // Buy mode generates items for levels around the allies' average, clamped to 1..15: average
      // 3 gives 1..4 and average 16 gives 11..15. Sell mode lists the player's own items of the
      // current kind.
      return this.mode == 1 ? ItemInventory.createItemRange(Math.max(1, game.allies.averageLevel() - 5), Math.min(15, game.allies.averageLevel() + 1), this.filter) : game.player.getItemsOfKind(this.filter);
   }

   @Override
   public final void draw(GL10 gl) {
      super.draw(gl);
      tabSprite.draw(gl);
      filterSprite.draw(gl);
   }

   @Override
   protected final void onOpen() {
      game.hud.resetFlags();
      game.hud.showBottomButton();
      game.surface.requestRender();
   }

   @Override
   protected final void drawTitle(GL10 gl) {
      textRenderer.setColor(13938696);
      String label = "Gold: " + Unit.getGold();
      String detail = "";
      // Gold is right-aligned: its text width is subtracted from the right edge, less the tab span
      // and 10 pixels.
      textRenderer.drawString(gl, label, (float)(game.layout.rightEdge - (game.layout.topOffset - game.layout.borderWidth) - 10 - textRenderer.measureWidth(label)), 6.0F);
      if (this.equipper != null && this.mode == 1) {
         label = "Items equipable by " + this.equipper.getUniqueId();
         textRenderer.setColor(14540253);
         textRenderer.drawString(gl, label, textRenderer.getCenteredX(label), 24.0F);
      } else if (this.mode == 2 && this.getHoverIndex() == -1) {
         label = this.items.size() + " unused items";
         textRenderer.setColor(14540253);
         textRenderer.drawString(gl, label, textRenderer.getCenteredX(label), 24.0F);
      }

      tabSprite.draw(gl);
      if (this.mode == 2) {
         this.sellAllButton.draw(gl);
      }

      if (this.getHoverIndex() != -1) {
         if (this.equipper == null) {
            // Without a fixed equipper, the target is whichever ally findWeakestHolder returns for
            // the hovered item; null sets equipTarget to null, so no equip offer follows a
            // purchase.
            this.equipTarget = game.player.findWeakestHolder(game.allies.getUnits(), (Item)this.items.get(this.getHoverIndex()));
            if (this.equipTarget == null) {
               label = "No improvement";
            } else {
               label = this.equipTarget.getUniqueId();
               detail = game.player.describeChange(this.equipTarget, (Item)this.items.get(this.getHoverIndex()));
            }
         } else {
            this.equipTarget = this.equipper;
            label = this.equipper.getUniqueId();
            detail = game.player.describeChange(this.equipper, (Item)this.items.get(this.getHoverIndex()));
         }

         // With a fixed equipper, only the change detail line is drawn here.
         if (this.equipper == null) {
            int labelX = textRenderer.getCenteredX(label);
            textRenderer.setColor(14540253);
            textRenderer.drawString(gl, label, (float)labelX, 24.0F);
         }

         int detailX = textRenderer.getCenteredX(detail);
         textRenderer.setColor(14540253);
         game.player.drawColoredText(gl, textRenderer, detail, detailX, 42);
      }

   }

   @Override
   protected final void drawRow(GL10 gl, int index, int y) {
      Item item = (Item)this.items.get(index);
      game.player.drawItemIcon(gl, item, initialRow - 4, y + 3 + 5);
      String valueText = "";
      switch(this.mode) {
         case 1:
            valueText = "" + item.value;
            if (this.equipper != null) {
               byte slot = ItemInventory.kindToSlot(item.type);
               // The equipped marker needs both type and tier to match the equipper's slot for
               // this item's kind.
               if (this.equipper.slots[slot].level == item.tier && this.equipper.slots[slot].type == item.type) {
                  this.equippedIcon.drawAt(gl, (float)(initialRow - 23), (float)(y + 3 + 10));
               }
            }
            break;
         case 2:
            // selling pays back 30 % of the item's value
            valueText = "" + item.value * 30 / 100;
      }

      // In buy mode an item costing more than the current gold is drawn in a separate colour on
      // both of its lines.
      if (this.mode == 1 && item.value > Unit.getGold()) {
         textRenderer.setColor(125269879);
      } else {
         game.player.applyTextColor(item, textRenderer);
      }

      textRenderer.drawString(gl, item.name, game.layout.sideX, y + 3 + 5);
      textRenderer.drawString(gl, valueText, game.layout.sideY, y + 3 + 5);
      if (this.mode == 1 && item.value > Unit.getGold()) {
         textRenderer.setColor(125269879);
      } else {
         textRenderer.setColor(14540253);
      }

      textRenderer.drawString(gl, ItemInventory.describeStats(item), game.layout.sideX, y + textRenderer.getCharHeight() + 6 + 5);
   }

   @Override
   protected final boolean onSelect(int index) {
      switch(this.mode) {
         case 1:
            // Buying needs gold at least equal to value: with 100 gold an item of value 100 can be
            // bought, one of value 101 cannot.
            if (Unit.getGold() < this.itemAt(index).value) {
               try {
                  game.callbacks.showMessage("Info", "You can't afford this item.");
               } catch (Exception e) {
               }

               return false;
            }

            if (game.callbacks.confirm("Query", "Buy " + this.itemAt(index).name + "?") == 1) {
               // Gold is debited and the item added before any equip question, so declining to
               // equip keeps the purchase in the inventory.
               Unit.addGold(-this.itemAt(index).value);
               game.player.addItem(this.itemAt(index).type, this.itemAt(index).tier);

               try {
                  game.audio.playSound("/s9.mp3");
                  game.surface.requestRender();
               } catch (Exception e) {
               }

               if (this.equipTarget != null && game.callbacks.confirm("Query", "Equip " + this.equipTarget.getUniqueId() + " with item?") == 1) {
                  Unit target = this.equipTarget;
                  Item item = this.itemAt(index);
                  byte kind = item.type;
                  // the item currently in that slot goes back into the inventory
                  if (target.slots[ItemInventory.kindToSlot(kind)].type != 0) {
                     game.player.addItem(target.slots[ItemInventory.kindToSlot(kind)].type, target.slots[ItemInventory.kindToSlot(kind)].level);
                     game.player.unequipItem(target, target.slots[ItemInventory.kindToSlot(kind)].type, target.slots[ItemInventory.kindToSlot(kind)].level);
                  }

                  // The bought item was added to the inventory above, so it is removed again
                  // before equipping; the net result is the old item in the inventory and the new
                  // one on the unit.
                  if (item != null) {
                     game.player.removeItem(item.type, item.tier);
                     ItemInventory.equipItem(target, item.type, item.tier);
                  }
               }
            }
            break;
         case 2:
            if (this.items.size() != 0 && game.callbacks.confirm("Query", "Sell " + this.itemAt(index).name + "?") == 1) {
               game.player.removeItem(this.itemAt(index).type, this.itemAt(index).tier);

               try {
                  game.audio.playSound("/s9.mp3");
               } catch (Exception e) {
               }

               Unit.addGold(this.itemAt(index).value * 30 / 100);
               this.items = this.loadItems();
               // After a sale the scroll steps back one and resets if the window ran past the new
               // end; it also resets when exactly visibleRows items remain or when the selected
               // index now lies past the end.
               if (this.items.size() > visibleRows && scrollIndex >= this.items.size() - visibleRows) {
                  --scrollIndex;
                  this.resetScroll();
               } else if (this.items.size() == visibleRows) {
                  this.resetScroll();
               } else if (index >= this.items.size()) {
                  this.resetScroll();
               }
            }
      }

      return false;
   }

   @Override
   protected final int getItemCount() {
      return this.items.size();
   }

   @Override
   protected final boolean onOtherTouch(TouchState touch) {
      // In sell mode a hit on this button consumes the touch; every other touch is tested against
      // the tabs and filters.
      if (this.mode == 2 && this.sellAllButton.hitTest(touch)) {
         if (this.items.size() != 0 && game.callbacks.confirm("Query", "Sell all unused standard items? (Legendary and rare items have to be sold individually.)") == 1) {
            try {
               game.audio.playSound("/s9.mp3");
            } catch (Exception e) {
            }

            // The bulk sale holds game.scene.lock so code synchronized on the same lock never sees
            // the inventory half sold.
            synchronized(game.scene.lock) {
               Unit.addGold(game.player.sellKind(this.filter));
            }

            this.items = game.player.getItemsOfKind(this.filter);
            this.resetScroll();
         }
      } else {
         int index;
         // tabs along the top edge
         if (touch.startY >= 0 && touch.startY <= 38) {
            // Tabs are 65 pixels wide starting at topOffset: a touch 70 pixels right of it gives
            // 70 / 65 = 1, the sell tab. Touching the current tab does nothing and falls through
            // to the filter check.
            index = (touch.startX - game.layout.topOffset) / 65;
            if (index == 0 && this.mode != 1) {
               this.switchToBuy();
               return false;
            }

            if (index == 1 && this.mode != 2) {
               this.mode = 2;
               this.hoverEnabled = true;
               tabSprite.setFrames(new int[]{1});
               game.surface.requestRender();
               this.items = this.loadItems();
               this.resetScroll();
               return false;
            }
         }

         // filter buttons along the left border
         if (touch.startX >= game.layout.borderWidth && touch.startX <= game.layout.borderWidth + 22 + 20) {
            // Filter buttons are 91 pixels apart starting at y 60: startY 200 gives 140 / 91 = 1,
            // the second filter; any other index is ignored.
            index = (touch.startY - 60) / 91;
            if (index == 0) {
               filterSprite.setFrames(frameAll);
               this.filter = this.defaultFilter;
               this.items = this.loadItems();
               this.resetScroll();
            } else if (index == 1) {
               filterSprite.setFrames(frameStandard);
               this.filter = this.secondFilter;
               this.items = this.loadItems();
               this.resetScroll();
            } else if (index == 2) {
               filterSprite.setFrames(frameUpgrade);
               this.filter = 12;
               this.resetScroll();
               this.items = this.loadItems();
            }
         }
      }

      return false;
   }

   @Override
   protected final boolean onScrollDown() {
      return false;
   }

   @Override
   protected final boolean onScrollUp() {
      // Upward scrolls cycle the filter through default, second, 12 and back to default; a filter
      // matching none of these is left unchanged.
      if (this.filter == 12) {
         filterSprite.setFrames(frameAll);
         this.filter = this.defaultFilter;
         this.items = this.loadItems();
         this.resetScroll();
      } else if (this.filter == this.defaultFilter) {
         filterSprite.setFrames(frameStandard);
         this.filter = this.secondFilter;
         this.items = this.loadItems();
         this.resetScroll();
      } else if (this.filter == this.secondFilter) {
         filterSprite.setFrames(frameUpgrade);
         this.filter = 12;
         this.resetScroll();
         this.items = this.loadItems();
      }

      return false;
   }

   public final void open() {
      try {
         // filter is set before switchToBuy because loadItems reads it; any exception during setup
         // or runList is swallowed.
         filterSprite.setFrames(frameAll);
         this.filter = this.defaultFilter;
         this.switchToBuy();
         super.runList();
      } catch (Exception e) {
      }

   }
}
