package com.ixnevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixnevo.GameDriver;
import com.ixnevo.actions.ItemInventory;
import com.ixnevo.battle.NameGenerator;
import com.ixnevo.battle.Unit;
import com.ixnevo.item.Item;
import com.ixnevo.skill.SkillSlot;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 15: the camp's Mercenaries and Training.
 */
@RunWith(RobolectricTestRunner.class)
public class MercenaryTrainingTest {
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
    public void hireReleaseAndTrain() throws Exception {
        // First Blood's reward: the Spearman class (5) becomes hireable, as its event 54 does.
        driver.game.battle.getRecord().addSelectedId((byte) 5);
        // Only class 5 is unlocked, so one candidate is listed.
        driver.tapMenuItem("Mercenaries");
        MercenaryScreen mercs = driver.waitFor(MercenaryScreen.class);
        List hireable = (List) GameDriver.field(mercs, "units");
        assertEquals(1, hireable.size());
        Unit merc = (Unit) hireable.get(0);
        assertEquals("Spearman", merc.getTitle());

        // No gold yet: refused.
        selectRow(mercs, 0);
        dismiss("You can't afford the merc.");
        assertEquals(3, driver.game.allies.count());

        // Price plus 50, so exactly 50 is left after hiring.
        Unit.setGold(merc.getBonus() + 50);
        selectRow(mercs, 0);
        driver.waitUntil("the hire query", () -> driver.shows("Hire Spearman for " + merc.getBonus() + " gold?"));
        driver.tapText("Yes");
        dismiss(merc.getUniqueId() + " joined the group.");
        assertEquals(50, Unit.getGold());
        assertEquals(4, driver.game.allies.count());
        assertSame(merc, driver.game.allies.findByName(merc.getUniqueId()));

        // The release tab lists only units that are not persistent: the merc, whose gear goes to
        // the inventory.
        ItemInventory.equipItem(merc, (byte) 5, (byte) 1);
        // Taps the release tab, which the screen marks as tab 2.
        driver.tap(driver.game.layout.topOffset + 65 + 10, 20);
        driver.waitUntil("the release tab", () -> (byte) GameDriver.field(mercs, "tab") == 2);
        assertEquals(1, ((List) GameDriver.field(mercs, "units")).size());
        selectRow(mercs, 0);
        // 30 % with integer division: a price of 120 refunds 36.
        int refund = merc.getBonus() * 30 / 100;
        driver.waitUntil("the release query", () -> driver.shows("Release " + merc.getUniqueId() + " for " + refund + " gold?"));
        driver.tapText("Yes");
        driver.waitUntil("the release", () -> driver.game.allies.count() == 3);
        assertEquals(50 + refund, Unit.getGold());
        // The merc's gear came back to the inventory as a Pitchfork.
        assertEquals("Pitchfork", ((Item) driver.game.player.getItems().get(0)).name);
        driver.tapBack();

        // Training is limited to the level of the best unit of the same weapon and armour: Corin
        // levels up first, as a fight does.
        Unit corin = driver.game.allies.findByName("Corin");
        corin.setExp(100);
        corin.levelUp();
        Unit aldric = driver.game.allies.findByName("Aldric");
        driver.tapMenuItem("Training");
        CharacterListScreen list = driver.waitFor(CharacterListScreen.class);
        // Rows follow the order of the allies list.
        selectRow(list, driver.game.allies.getUnits().indexOf(aldric));
        UnitStatsWindow stats = driver.waitFor(UnitStatsWindow.class);
        assertSame(aldric, GameDriver.field(stats, "unit"));
        Method trainingCost = UnitStatsWindow.class.getDeclaredMethod("trainingCost", Unit.class);
        trainingCost.setAccessible(true);
        // Called with a null target, so trainingCost is static. The cost is read before paying.
        int cost = (Integer) trainingCost.invoke(null, aldric);
        int attack = aldric.getAttack();
        int maxHp = aldric.getMaxHp();
        int gold = Unit.getGold();
        // Fixed screen point of the training button.
        driver.tap(122 + 5, 368 + 5);
        driver.waitUntil("the training query", () -> driver.shows("Pay " + cost + " gold for training?"));
        driver.tapText("Yes");
        // Waits for both the level from training and the full HP from the rest that follows.
        driver.waitUntil("the training and the rest after it", () -> aldric.getLevel() == 2 && aldric.getHp() == aldric.getMaxHp());
        assertEquals(gold - cost, Unit.getGold());
        assertTrue(aldric.getAttack() > attack);
        assertTrue(aldric.getMaxHp() > maxHp);
        // Rested after training: full HP and SP.
        assertEquals(aldric.getMaxHp(), aldric.getHp());
        assertEquals(aldric.getMaxXp(), aldric.getXp());

        // The skill tab: the skill of level 2 is now within Aldric's level.
        driver.tap(driver.game.layout.borderWidth + 10, 60 + 2 * 91 + 40);
        // x is just inside the border, and y = 60 + 182 + 40 = 282.
        SkillScreen skills = driver.waitFor(SkillScreen.class);
        SkillSlot second = (SkillSlot) aldric.getSkills().get(1);
        assertEquals(2, second.level);
        assertTrue(aldric.getLevel() >= second.level);
        assertNotEquals(((SkillSlot) aldric.getSkills().get(0)).getSkill().getDescription(), second.getSkill().getDescription());
        // A press in the tab column above the first tab leaves the skill tab open.
        driver.tap(driver.game.layout.borderWidth + 10, 30);
        // y = 130 + 3 + 44 + 5 = 182, on the second skill's row.
        driver.tap(160, 130 + 3 + 44 + 5);
        driver.waitUntil("the second skill's description",
                () -> second.getSkill().getDescription().equals(GameDriver.field(GameDriver.field(skills, "skillInfo"), "text")));
    }

    @Test
    public void hiringGivesTheNameOfTheCandidateLeftBackToThePool() throws Exception {
        // Poacher (4) and Spearman (5) candidates, both named from the male names.
        driver.game.battle.getRecord().addSelectedId((byte) 4);
        driver.game.battle.getRecord().addSelectedId((byte) 5);
        Unit.setGold(10000);
        driver.tapMenuItem("Mercenaries");
        MercenaryScreen mercs = driver.waitFor(MercenaryScreen.class);
        List hireable = (List) GameDriver.field(mercs, "units");
        assertEquals(2, hireable.size());
        // A private static list, so get(null) reads it without an instance.
        Field names = NameGenerator.class.getDeclaredField("maleNames");
        names.setAccessible(true);
        int pool = ((List) names.get(null)).size();
        selectRow(mercs, 0);
        driver.tapText("Yes");
        dismiss(((Unit) hireable.get(0)).getUniqueId() + " joined the group.");
        // The screen swaps in a new list, so reference inequality marks the new candidates.
        driver.waitUntil("new candidates", () -> GameDriver.field(mercs, "units") != hireable);
        // The two new candidates took a name each, and the one not hired gave his back.
        assertEquals(pool - 1, ((List) names.get(null)).size());
    }

    /** A first tap on a row highlights it (where the list highlights), a second chooses it. */
    private void selectRow(ScrollListScreen list, int row) {
        int y = list.initialRow + row * list.rowHeight + list.rowHeight / 2;
        // Unlike the shop test's helper, a list with hover off chooses a row on the first tap.
        if (list.hoverEnabled && list.getHoverIndex() != row) {
            driver.tap(160, y);
            driver.waitUntil("row " + row + " highlighted", () -> list.getHoverIndex() == row);
        }
        driver.tap(160, y);
    }

    private void dismiss(String message) {
        // Waits for the message, taps it away, then waits until it is gone so the next tap reaches
        // the screen beneath.
        driver.waitUntil("\"" + message + "\"", () -> driver.shows(message));
        driver.tap(160, 240);
        driver.waitUntil("the message to close", () -> !driver.shows(message));
    }
}
