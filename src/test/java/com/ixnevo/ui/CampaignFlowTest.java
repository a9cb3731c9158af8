package com.ixnevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixnevo.GameDriver;
import com.ixnevo.campaign.Chapter;
import com.ixnevo.campaign.Unit;
import com.ixnevo.graphics.gl.TextLabel2;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 10: New campaign leads through the chapter picker into the camp, and Next scenario
 * through the campaign map into the briefing of the chosen scenario.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignFlowTest {
    private GameDriver driver;

    @Before
    public void start() {
        driver = GameDriver.start();
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void newCampaignReachesTheBriefingOfTheFirstNode() {
        driver.tapMenuItem("New campaign");
        driver.tapMenuItem("Prologue");
        driver.tapMenuItem("Next scenario");
        // Only node 1 has no parent; node 2 waits for it.
        driver.waitUntil("the campaign map", () -> driver.labels().contains("Lv.1"));
        // Only node "1" and its level are shown, while node 2 is not drawn.
        assertEquals(Arrays.asList("1", "Lv.1"), driver.labels());
        // This is a campaign node, the com.ixnevo.campaign Unit imported above. Its col and row
        // are tapped as screen coordinates.
        Unit node = (Unit) driver.game.battle.getRecord().getNodes(0).get(0);
        driver.tap(node.position.getCol(), node.position.getRow());
        BriefingScreen briefing = driver.waitFor(BriefingScreen.class);
        assertEquals("First Blood", GameDriver.field(briefing, "title"));
        assertEquals(1, driver.game.battle.getStage());
        // Every frame draws the objectives at the same place.
        driver.frame();
        // Two frames in a row must leave scrollOffset unchanged.
        Object lastLine = GameDriver.field(briefing, "scrollOffset");
        driver.frame();
        assertEquals(lastLine, GameDriver.field(briefing, "scrollOffset"));

        // A first word wider than the row takes the first row itself, with no empty row above it.
        TextLabel2 text = new TextLabel2(driver.game, driver.game.layout.textFont, 0);
        // At width 10 each word takes its own row, 2 in all, with none empty before the first.
        text.setLayout(0, 0, 10, 0, "Unbreakable word");
        text.draw(driver.gl);
        assertEquals(2, text.getLineCount());
    }

    @Test
    public void aPausedGameListsOnlyThePrologueAndStartsIt() {
        // A chapter ahead of the Prologue, which a paused game leaves out of the picker.
        driver.game.campaign.getChapters().insertElementAt(new Chapter("Extra", "Ext", 0, 0, ""), 0);
        // Index 0 puts the extra chapter ahead of the Prologue.
        driver.game.paused = true;
        driver.tapMenuItem("New campaign");
        assertEquals(Arrays.asList("Prologue"), driver.waitForMenu());
        driver.tapMenuItem("Prologue");
        driver.waitUntil("the camp menu", () -> driver.menuItems().contains("Next scenario"));
    }

    @Test
    public void theChapterPickerEndsQuietlyWhenTheGameStops() {
        driver.tapMenuItem("New campaign");
        driver.waitUntil("the chapter picker", () -> driver.menuItems().contains("Prologue"));
        driver.stop();
        // Stopping while the picker waits must end the thread and leave threadError null.
        assertFalse(driver.thread.isAlive());
        assertNull(GameDriver.field(driver, "threadError"));
    }

    @Test
    public void aRetreatBringsThePartyBackToTheCamp() {
        driver.enterFirstBattle();
        // Fully named, because Unit in this file is the campaign node class.
        com.ixnevo.battle.Unit aldric = driver.game.board.findByName("Aldric");
        driver.tapBack();
        driver.tapMenuItem("Retreat from battle");
        driver.waitFor(LevelInfoPanel.class);
        driver.tap(160, 240);
        driver.waitUntil("the camp menu", () -> driver.menuItems().contains("Next scenario"));
        // Stage 0 is the camp, as it is after Back from the map below.
        assertEquals(0, driver.game.battle.getStage());
        // The same units, with what they gained, not new ones from the camp's file.
        assertEquals(3, driver.game.allies.count());
        assertSame(aldric, driver.game.allies.findByName("Aldric"));
        // No unit of type 0 is left on the board.
        assertEquals(0, driver.game.board.countOfType(0));
    }

    @Test
    public void backReturnsWhereItCameFromAndAWonNodeOffersItsChild() {
        driver.tapMenuItem("New campaign");
        driver.waitUntil("the chapter picker", () -> driver.menuItems().contains("Prologue"));
        driver.tapBack();
        driver.waitUntil("the main menu", () -> driver.menuItems().contains("New campaign"));

        driver.enterCamp();
        // As a victory in scenario 1 does.
        driver.game.battle.getRecord().markAvailable(1);
        driver.tapMenuItem("Next scenario");
        driver.waitUntil("the campaign map", () -> driver.labels().contains("2"));
        // The won node 1 is no longer offered.
        assertFalse(driver.labels().contains("1"));
        driver.tapBack();
        driver.waitUntil("the camp menu", () -> driver.menuItems().contains("Next scenario"));
        assertEquals(0, driver.game.battle.getStage());
    }
}
