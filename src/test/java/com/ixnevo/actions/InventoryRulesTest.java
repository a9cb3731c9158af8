package com.ixnevo.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixnevo.TestEngine;
import com.ixnevo.battle.SortableUnitList;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitFactory;
import com.ixnevo.cursor.LandscapeFactory;
import com.ixnevo.item.Item;
import com.ixnevo.item.ItemFactory;
import com.ixnevo.pathfinding.GameContext;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the camp's equipment and shop rest on: which slot an item fills and what it gives,
 * who gets an offered item, which piece an automatic re-equip picks, and what selling pays.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryRulesTest {

    private GameContext game;
    private ItemInventory inventory;

    @Before
    public void setUp() {
        // A full engine, since equipping and the shop rely on item data and a player inventory.
        game = TestEngine.build(null);
        inventory = game.player;
    }

    /** A level 1 ally of the class (1 Fighter, 2 Archer) in a reserve map. */
    private Unit unit(int classId, String name) {
        return UnitFactory.createUnit(game, true, (byte) classId, 1, name, LandscapeFactory.create(game),
                1, 1, 0, false, 0, false);
    }

    /** maxHp, hp, maxXp, xp, attack, power, dodge, parry, crit, luck, morale, move, regen, action points */
    private static int[] stats(Unit u) {
        // The order is fixed: the worn[] indices in the first test depend on it.
        return new int[] {u.getMaxHp(), u.getHp(), u.getMaxXp(), u.getXp(), u.getAttack(), u.getPower(),
            u.getDodge(), u.getParry(), u.getCrit(), u.getLuck(), u.getMorale(), u.getMove(), u.getRegen(),
            u.getActionPoints()};
    }

    @Test
    public void equipFillsTheSlotOfTheItemsKindAndTakingOffGivesAllBack() {
        Unit fighter = unit(1, "Aldric");
        int[] base = stats(fighter);
        // The armour kind comes from the fighter's class, so the piece always fits.
        byte armorType = fighter.getArmorData()[0];
        // Edged sword 3: Atk+7 Crit+2; armour of the fighter's kind; Regen Amulet 3: HP+6 Regen+6;
        // Swift Atk Ring 2: Atk+2 Mov+1.
        byte[][] gear = {{2, 3}, {armorType, 2}, {50, 3}, {51, 2}};
        for (byte[] g : gear) {
            ItemInventory.equipItem(fighter, g[0], g[1]);
        }
        for (int slot = 0; slot < 4; slot++) {
            // The gear is listed in slot order, 0 to 3, as kindToSlot confirms.
            assertEquals(slot, ItemFactory.kindToSlot(gear[slot][0]));
            assertEquals(gear[slot][0], fighter.slots[slot].type);
            assertEquals(gear[slot][1], fighter.slots[slot].level);
        }
        Item armor = ItemFactory.create(armorType, (byte) 2);
        int[] worn = base.clone();
        // The amulet's HP+6 raises both maximum and current HP.
        worn[0] += 6;
        worn[1] += 6;
        // Attack rises by 9: 7 from the sword and 2 from the ring.
        worn[4] += 7 + 2;
        worn[6] += armor.defense;
        worn[7] += armor.evasion;
        worn[8] += armor.resistance;
        worn[10] += 2;
        worn[11] += 1;
        worn[12] += 6;
        assertArrayEquals(worn, stats(fighter));

        // Taking everything off puts the four pieces in the inventory and restores every stat.
        inventory.unequipAll(fighter);
        assertArrayEquals(base, stats(fighter));
        for (int slot = 0; slot < 4; slot++) {
            assertEquals(0, fighter.slots[slot].type);
        }
        assertEquals(4, inventory.getCount());
        assertEquals(1, inventory.countKinds(fighter.getWeaponData()));
        assertEquals(1, inventory.countKinds(fighter.getArmorData()));
        // The amulet and the ring both fall in kindTable[12], so the count is 2.
        assertEquals(2, inventory.countKinds(Item.kindTable[12]));

        // A holy weapon sets 4 action points while worn; taking it off gives the class's back.
        ItemInventory.equipItem(fighter, (byte) 80, (byte) 1);
        // Action points are 4 whatever the class gives.
        assertEquals(4, fighter.getActionPoints());
        inventory.unequipItem(fighter, (byte) 80, (byte) 1);
        assertArrayEquals(base, stats(fighter));

        // The ultimate robe and leather are named like the ultimate plate.
        assertEquals("Ultimate Serf Robe", ItemFactory.create((byte) 86, (byte) 1).name);
        assertEquals("Ultimate Fine Leather", ItemFactory.create((byte) 87, (byte) 1).name);
    }

    @Test
    public void anOfferedItemGoesToTheUnitThatGainsMost() {
        Unit weak = unit(1, "Weak");
        Unit strong = unit(1, "Strong");
        Unit archer = unit(2, "Archer");
        ItemInventory.equipItem(weak, (byte) 1, (byte) 1);     // Atk 5
        ItemInventory.equipItem(strong, (byte) 1, (byte) 3);   // Atk 9
        ItemInventory.equipItem(archer, (byte) 18, (byte) 1);  // Luck Ring
        SortableUnitList party = new SortableUnitList();
        // Order matters: an item that every unit gains equally from goes to the first in the list.
        party.addAll(Arrays.asList(strong, archer, weak));

        // The archer cannot wield a sword; the weaker fighter gains most.
        assertSame(weak, inventory.findWeakestHolder(party, ItemFactory.create((byte) 1, (byte) 4)));
        // Nobody gains from a sword weaker than both.
        assertNull(inventory.findWeakestHolder(party, ItemFactory.create((byte) 1, (byte) 1)));
        // Any class wears a ring; the first unit with an empty ring slot gets it at once.
        assertSame(strong, inventory.findWeakestHolder(party, ItemFactory.create((byte) 20, (byte) 1)));
        party.remove(strong);
        party.remove(weak);
        // The archer already wears a Luck Ring of level 1, so an equal ring gains nothing; level 2
        // does.
        assertNull(inventory.findWeakestHolder(party, ItemFactory.create((byte) 18, (byte) 1)));
        assertSame(archer, inventory.findWeakestHolder(party, ItemFactory.create((byte) 18, (byte) 2)));
    }

    @Test
    public void reequipTakesTheBestPieceThatKeepsTheMainStat() {
        Unit fighter = unit(1, "Aldric");
        int attack = fighter.getAttack();
        // Here the score equals the attack bonus.
        ItemInventory.equipItem(fighter, (byte) 1, (byte) 4);  // Atk 11, score 11
        // Edged sword 4 scores more (Atk 9 + Crit 3) but has less attack: it is passed over.
        inventory.addItem((byte) 2, (byte) 4);
        inventory.reequipAll(fighter);
        assertEquals(1, fighter.slots[0].type);
        assertEquals(4, fighter.slots[0].level);
        assertEquals(attack + 11, fighter.getAttack());
        // The edged sword stays in the inventory.
        assertEquals(1, inventory.getCount());

        // Sword 5 (Atk 13) beats it; the old sword goes back to the inventory.
        inventory.addItem((byte) 1, (byte) 5);
        inventory.reequipAll(fighter);
        assertEquals(5, fighter.slots[0].level);
        assertEquals(attack + 13, fighter.getAttack());
        // Both the old sword 4 and the edged sword 4 are now stored.
        assertEquals(2, inventory.getCount());
        assertEquals(1, inventory.countKinds(new byte[] {1}));

        // With an empty slot the best-scoring piece is taken.
        inventory.unequipAll(fighter);
        // With an empty slot, sword 5 (score 13) beats edged sword 4 (9 + 3 = 12).
        inventory.reequipAll(fighter);
        assertEquals(1, fighter.slots[0].type);
        assertEquals(5, fighter.slots[0].level);
    }

    @Test
    public void sellingPaysThirtyPercentOfBasicItemsOnly() {
        byte[][] stock = {{1, 2}, {1, 2}, {52, 1}, {3, 1}, {13, 1}};
        for (byte[] s : stock) {
            inventory.addItem(s[0], s[1]);
        }
        // Type 0 is dropped, so the count stays at 5.
        inventory.addItem((byte) 0, (byte) 3);   // an empty slot is never stored
        assertEquals(5, inventory.getCount());
        // kindTable[2] holds both basic swords and the Rune sword (type 52).
        assertEquals(3, inventory.countKinds(Item.kindTable[2]));

        // Selling the swords sells both basic ones and keeps the Rune sword.
        int sword = ItemFactory.create((byte) 1, (byte) 2).value;
        // Each sale rounds down before the sum: a value of 25 pays 7 per sword, 14 for two, not
        // 15.
        assertEquals(2 * (sword * 30 / 100), inventory.sellKind((byte) 2));
        assertEquals(1, inventory.countKinds(Item.kindTable[2]));

        // Selling all basic items sells the bow and the plate, keeping the Rune sword.
        int bow = ItemFactory.create((byte) 3, (byte) 1).value;
        int plate = ItemFactory.create((byte) 13, (byte) 1).value;
        // The bow and the plate are each rounded down on their own.
        assertEquals(bow * 30 / 100 + plate * 30 / 100, inventory.sellBasicItems());
        ArrayList left = inventory.getItems();
        assertEquals(1, left.size());
        assertEquals(52, ((Item) left.get(0)).type);
    }
}
