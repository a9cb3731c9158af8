package com.ixnevo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnevo.GameDriver;
import com.ixnevo.battle.Unit;
import com.ixnevo.ui.BriefingScreen;
import com.ixnevo.ui.MessageBox;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 16: saving in the camp, loading from the main menu and the camp, the autosave and Continue.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {
    private GameDriver driver;

    @Before
    public void start() {
        driver = GameDriver.start();
    }

    @After
    public void stop() {
        driver.stop();
    }

    private void waitForCamp() {
        driver.waitUntil("the camp menu", () -> driver.menuItems().contains("Next scenario"));
    }

    /**
     * The camp's or the battle's MENU button, again each second while a tap is dropped (the battle
     * reads none while busy), then an item of the battle menu.
     */
    private void battleMenu(String item) {
        // An array is used so the lambda can change it. Starting at 0 makes the first poll tap at
        // once.
        long[] tapped = {0};
        driver.waitUntil("the battle menu", () -> {
            if (driver.menuItems().contains(item)) {
                return true;
            }
            // Back is tapped at most once a second, so a second tap cannot close a menu the first
            // one just opened.
            if (System.currentTimeMillis() - tapped[0] > 1000) {
                driver.tapBack();
                tapped[0] = System.currentTimeMillis();
            }
            return false;
        });
        driver.tapMenuItem(item);
    }

    private String slotText(int slot) {
        // The Info file is read again on every call, so this shows what was written and not a
        // cached copy.
        return driver.game.saves.loadInfo().getSlotText(slot);
    }

    /**
     * Taps a slot of the load screen, again if it was not the selected one, and says Yes to losing
     * the game.
     */
    private void load(String text) {
        driver.tapText(text);
        // A slot's first tap may only select it. Up to 20 steps are given for the confirmation to
        // show before tapping again.
        for (int i = 0; i < 20 && !driver.shows("Yes"); i++) {
            driver.step();
        }
        if (!driver.shows("Yes")) {
            driver.tapText(text);
        }
        driver.tapText("Yes");
    }

    @Test
    public void savesInTheCampAndLoadsInTheCampAndFromTheMainMenu() {
        driver.enterCamp();
        Unit.setGold(500);
        // While a folder stands where slot 1's file goes, the save is told as failed and the slot
        // stays empty.
        File slot0 = new File(driver.game.activity.getFilesDir(), "slot0");
        slot0.mkdirs();
        battleMenu("Save game");
        driver.tapText("<empty slot 1>");
        // Tapping the message closes it.
        driver.tapText("The game could not be saved.");
        waitForCamp();
        assertEquals("<empty slot 1>", slotText(0));
        // The folder is removed so the next save can write the file.
        slot0.delete();

        battleMenu("Save game");
        driver.tapText("<empty slot 1>");
        waitForCamp();
        String saved = slotText(0);
        // The save's number, then the chapter's won scenarios and the date.
        assertTrue(saved, saved.matches("#\\d+ Won: 0  .*"));

        // Gold is changed after saving, so getting 500 back proves the load.
        Unit.setGold(120);
        battleMenu("Load game");
        load(saved);
        waitForCamp();
        assertEquals(500, Unit.getGold());

        Unit.setGold(80);
        battleMenu("Exit to main menu");
        driver.tapMenuItem("Load");
        load(saved);
        waitForCamp();
        assertEquals(500, Unit.getGold());
        assertEquals("Prl", driver.game.battle.getSaveName());
    }

    @Test
    public void autosaveAtTheScenarioStartAndContinueResumesTheSuspendedBattle() {
        driver.enterCamp();
        // The camp holds 300 gold when the scenario starts, and the autosave must restore exactly
        // that.
        Unit.setGold(300);
        driver.tapMenuItem("Next scenario");
        driver.waitUntil("the campaign map", () -> driver.labels().contains("Lv.1"));
        com.ixnevo.campaign.Unit node = (com.ixnevo.campaign.Unit) driver.game.battle.getRecord().getNodes(0).get(0);
        driver.tap(node.position.getCol(), node.position.getRow());
        driver.waitFor(BriefingScreen.class);
        // Slot index 4 is the autosave, written by the time the briefing shows.
        assertEquals("autosave: Replay last scenario.", slotText(4));

        driver.tap(160, 200);
        GameThread thread = (GameThread) driver.thread;
        // The scenario's opening talk is tapped through.
        driver.waitUntil("the player's turn", () -> {
            if (driver.find(MessageBox.class) != null) {
                driver.tap(160, 200);
            }
            return thread.isActive() && driver.find(BriefingScreen.class) == null && driver.find(MessageBox.class) == null;
        });
        // Gold and turn are changed after the autosave, so only the suspended battle can carry
        // them back.
        Unit.setGold(10);
        int turn = driver.game.battle.getTurn();
        // Pause writes the suspended battle, which marks slot index 5 valid.
        driver.controller.pause();
        driver.controller.resume();
        assertEquals("valid", slotText(5));

        battleMenu("Exit to main menu");
        assertEquals("Continue", driver.waitForMenu().get(0));
        // Gold is zeroed so that 10 after Continue can only come from the suspended battle.
        Unit.setGold(0);
        driver.tapMenuItem("Continue");
        // Stage 1 is the battle; the camp loaded from the autosave is stage 0.
        driver.waitUntil("the resumed battle", () -> thread.isActive() && driver.game.battle.getStage() == 1);
        assertEquals(10, Unit.getGold());
        assertEquals(turn, driver.game.battle.getTurn());

        // The autosave loads the camp as it was before the scenario.
        battleMenu("Exit to main menu");
        driver.tapMenuItem("Load");
        load("autosave: Replay last scenario.");
        waitForCamp();
        assertEquals(0, driver.game.battle.getStage());
        assertEquals(300, Unit.getGold());
    }

    @Test
    public void withoutAGameNothingIsSuspendedAndEmptySlotsDoNotLoad() {
        driver.waitForMenu();
        driver.controller.pause();
        driver.controller.resume();
        // Pausing with no game open must not mark anything as suspended.
        assertFalse(slotText(5).equals("valid"));

        driver.tapMenuItem("Load");
        // Each slot is tapped twice with a step between, as a load needs. Empty slots must never
        // ask for Yes.
        driver.tapText("<empty slot 2>");
        driver.step();
        driver.tapText("<empty slot 2>");
        driver.tapText("<autosave>");
        driver.step();
        driver.tapText("<autosave>");
        for (int i = 0; i < 10; i++) {
            driver.step();
        }
        assertFalse(driver.shows("Yes"));
        // The load screen is still open.
        assertTrue(driver.shows("<empty slot 1>"));
        driver.tapBack();
        // With nothing suspended, the main menu has no Continue item.
        assertEquals(Arrays.asList("New campaign", "Load", "Options", "Tutorial - YouTube", "Larkfield Studio"),
                driver.waitForMenu());
    }
}
