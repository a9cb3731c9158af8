/*
 * Drives the camp's shop, equipment and selling screens by taps on a running game, with each test
 * starting inside the camp. One test follows a shortsword from a purchase refused for lack of
 * gold, through buying, equipping it on Aldric and taking it off, to selling it. Gold, inventory
 * count and stats are checked at every step. The other test checks that the equip tab's shop
 * button opens a filtered shop in the camp and is refused in battle mode 1. Each tap waits for its
 * visible result before the next one.
 */
package com.ixnevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixnevo.GameDriver;
import com.ixnevo.battle.Unit;
import com.ixnevo.graphics.gl.Button;
import com.ixnevo.item.Item;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 14: the camp's Item Merchant, Equip items and Manage unused items.
 */
@RunWith(RobolectricTestRunner.class)
public class CampShopTest {
    private GameDriver driver;

    @Before
    public void start() {
        driver = GameDriver.start();
        driver.enterCamp();
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void buyEquipTakeOffAndSell() throws Exception {
        driver.tapMenuItem("Item Merchant");
        ShopScreen shop = driver.waitFor(ShopScreen.class);
        // The test relies on the shortsword being the first row of the shop list.
        Item sword = (Item) ((List) GameDriver.field(shop, "items")).get(0);
        assertEquals("Shortsword", sword.name);

        // A new campaign has no gold: the purchase is refused.
        assertEquals(0, Unit.getGold());
        selectRow(shop, 0);
        driver.waitUntil("the refusal", () -> driver.shows("You can't afford this item."));
        // A tap at the screen centre dismisses the message.
        driver.tap(160, 240);
        // Waiting for the message to close keeps the next row taps from landing on it.
        driver.waitUntil("the refusal to close", () -> !driver.shows("You can't afford this item."));
        assertEquals(0, Unit.getGold());
        assertEquals(0, driver.game.player.getCount());

        // Gold is a static on Unit, so it is set directly here instead of being earned.
        Unit.setGold(100);
        selectRow(shop, 0);
        driver.waitUntil("the purchase query", () -> driver.shows("Buy Shortsword?"));
        driver.tapText("Yes");
        // The shop offers the sword to Aldric, whose weapon slot is empty; he gets it in the equip tab.
        driver.waitUntil("the equip offer", () -> driver.shows("Equip Aldric with item?"));
        driver.tapText("No");
        driver.waitUntil("the offer to close", () -> !driver.shows("Equip Aldric with item?"));
        assertEquals(1, driver.game.player.getCount());
        assertEquals(100 - sword.value, Unit.getGold());
        assertEquals("Shortsword", ((Item) driver.game.player.getItems().get(0)).name);
        driver.tapBack();

        // Equip items opens the equipment tab on the party's first unit.
        driver.tapMenuItem("Equip items");
        EquipScreen equip = driver.waitFor(EquipScreen.class);
        Unit aldric = (Unit) GameDriver.field(equip, "unit");
        assertEquals("Aldric", aldric.getUniqueId());
        int attack = aldric.getAttack();
        int power = aldric.getPower();
        tapWeaponSlot(equip);
        // Row 0 is the shortsword, the only item in the inventory.
        selectRow(driver.waitFor(EquipWindow.class), 0);
        // Slot 0 is the weapon slot; a matching item type shows the sword is worn.
        driver.waitUntil("the sword on Aldric", () -> aldric.slots[0].type == sword.type);
        assertEquals(attack + sword.attack, aldric.getAttack());
        assertEquals(power + sword.power, aldric.getPower());
        assertEquals(0, driver.game.player.getCount());

        // Taking it off gives the stats back and the sword to the inventory.
        driver.waitUntil("the equip tab", () -> driver.find(EquipWindow.class) == null);
        tapWeaponSlot(equip);
        selectRow(driver.waitFor(EquipWindow.class), 0);
        driver.waitUntil("the unequip query", () -> driver.shows("Unequip item?"));
        driver.tapText("Yes");
        driver.waitUntil("the sword back in the inventory", () -> driver.game.player.getCount() == 1);
        // A type of 0 marks the weapon slot as empty again.
        assertEquals(0, aldric.slots[0].type);
        assertEquals(attack, aldric.getAttack());
        assertEquals(power, aldric.getPower());
        driver.waitUntil("the equip tab", () -> driver.find(EquipWindow.class) == null);
        driver.tapBack();

        // Nobody wears the sword now: it sells for 30 % of its value.
        driver.tapMenuItem("Manage unused items");
        SellItemsScreen sell = driver.waitFor(SellItemsScreen.class);
        selectRow(sell, 0);
        driver.waitUntil("the sale query", () -> driver.shows("Sell Shortsword?"));
        driver.tapText("Yes");
        driver.waitUntil("the sale", () -> driver.game.player.getCount() == 0);
        // The sale pays value * 30 / 100 with integer division; for example, a value of 45 would
        // give back 13 gold.
        assertEquals(100 - sword.value + sword.value * 30 / 100, Unit.getGold());
    }

    @Test
    public void equipTabShopOpensOnlyInTheAllyCamp() {
        driver.tapMenuItem("Equip items");
        EquipScreen equip = driver.waitFor(EquipScreen.class);
        Unit aldric = (Unit) GameDriver.field(equip, "unit");
        Button shopButton = (Button) GameDriver.field(equip, "shopButton");
        // The button's float position is read by reflection, unboxed and truncated; adding 5 puts
        // the tap just inside its top-left corner.
        int x = (int) (float) (Float) GameDriver.field(shopButton, "x") + 5;
        int y = (int) (float) (Float) GameDriver.field(shopButton, "y") + 5;

        // In the camp the shop lists what the unit can wear.
        driver.tap(x, y);
        ShopScreen shop = driver.waitFor(ShopScreen.class);
        assertSame(aldric, GameDriver.field(shop, "equipper"));
        // The shop filters by the unit's weapon type, so it lists only what Aldric can wear.
        assertEquals(aldric.getWeaponType(), (byte) GameDriver.field(shop, "filter"));
        driver.tapBack();
        driver.waitUntil("the equip tab", () -> driver.find(ShopScreen.class) == null);

        // In a scenario (battle mode 1) it is refused.
        driver.game.battle.setBattleMode(1);
        driver.tap(x, y);
        driver.waitUntil("the refusal", () -> driver.shows("The shop can only be visited while in the Ally Camp."));
        // No shop screen exists after the refusal is shown.
        assertNull(driver.find(ShopScreen.class));
    }

    /** A first tap on a row highlights it, a second chooses it. */
    private void selectRow(ScrollListScreen list, int row) {
        // Aims at the row's centre; for example, an initialRow of 40 and a rowHeight of 30 put row
        // 0 at y 55.
        int y = list.initialRow + row * list.rowHeight + list.rowHeight / 2;
        // A row that is already highlighted would be chosen by the first tap, so the highlighting
        // tap is skipped.
        if (list.getHoverIndex() != row) {
            driver.tap(160, y);
            driver.waitUntil("row " + row + " highlighted", () -> list.getHoverIndex() == row);
        }
        driver.tap(160, y);
    }

    private void tapWeaponSlot(EquipScreen equip) throws Exception {
        // statValue is private, so it is reached by reflection.
        Method statValue = EquipScreen.class.getDeclaredMethod("statValue", int.class);
        statValue.setAccessible(true);
        int[] slotTops = (int[]) GameDriver.field(equip, "slotTops");
        // The tap lands 10 pixels right of the x that statValue(2) returns, on the top of the
        // first slot, which is the weapon slot.
        driver.tap((Integer) statValue.invoke(equip, 2) + 10, slotTops[0]);
    }
}
