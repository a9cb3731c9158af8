package com.ixnevo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnevo.GameDriver;
import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Stage;
import com.ixnevo.item.Item;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.ui.LevelInfoPanel;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 12: the enemies' phase and the end of the first battle. A victory pays its rewards and
 * offers the next node; a retreat goes back to the camp and leaves the node unwon.
 */
@RunWith(RobolectricTestRunner.class)
public class EnemyTurnAndResultTest {
    private GameDriver driver;
    private GameContext game;

    @Before
    public void start() {
        // Starts the whole game with its own thread; stop() must run after every test to end it.
        driver = GameDriver.start();
        game = driver.game;
    }

    @After
    public void stop() {
        driver.stop();
        // GameOptions.difficulty is static and would leak into the next test, so it is reset to -1
        // after each one.
        GameOptions.difficulty = -1;
    }

    /** Every unit on the map with its cell and HP. */
    private String field() {
        // A snapshot of the field; two snapshots differ if any unit moved, lost HP, appeared or
        // vanished. The unique id keeps one unit's cell from being read as another's.
        StringBuilder units = new StringBuilder();
        for (Iterator i = game.board.iterator(); i.hasNext();) {
            Unit u = (Unit) i.next();
            units.append(u.getUniqueId()).append(u.getPosition().getCol()).append(',')
                    .append(u.getPosition().getRow()).append(':').append(u.getHp()).append(' ');
        }
        return units.toString();
    }

    @Test
    public void theEnemiesActThenARetreatLeavesTheNodeUnwon() {
        driver.enterFirstBattle();
        String before = field();
        endTurn();
        // The turn counter and the player's control are waited on separately before the field is
        // read.
        driver.waitUntil("turn 2", () -> game.battle.getTurn() == 2);
        driver.waitForPlayerTurn();
        // At least one enemy moved or struck during its phase.
        assertNotEquals(before, field());
        // The reserve lasts into the next turn.
        assertNotNull(game.allies.findByName("Corin"));

        driver.tapBack();
        driver.tapMenuItem("Retreat from battle");
        LevelInfoPanel panel = driver.waitFor(LevelInfoPanel.class);
        assertEquals("Retreat", GameDriver.field(panel, "subtitle"));
        // A tap anywhere closes the result panel.
        driver.tap(160, 200);
        driver.waitUntil("the camp", () -> driver.menuItems().contains("Next scenario"));
        // Status 0 and node 1 still offered mean the retreat left the battle unwon.
        assertEquals(0, game.battle.getRecord().status);
        assertEquals(1, ((com.ixnevo.campaign.Unit) game.battle.getRecord().getNodes(0).get(0)).id);
        // A retreat pays no gold.
        assertEquals(0, Unit.getGold());
        // The battle's barracks is not carried into the camp, which has no map objects.
        assertEquals(0, game.pieces.count());
    }

    @Test
    public void raidersOnTheBarracksCallReinforcementsOfTheScenarioClassesAndActOn() {
        // A fixed difficulty for this test; stop() puts it back.
        GameOptions.difficulty = 0;
        driver.enterFirstBattle();
        assertEquals(3, game.enemies.limit);
        Unit rusk = game.board.findByName("Rusk");
        // The game thread reads positions, so the sprite is moved under the scene lock.
        synchronized (game.scene.lock) {
            // Cell (4, 10) is where the ally barracks stands in the first battle.
            rusk.moveSprite(4, 10);
        }
        endTurn();
        driver.waitUntil("turn 2", () -> game.battle.getTurn() == 2);
        driver.waitForPlayerTurn();
        // The raider on the ally barracks took it: one more enemy may stand, and one of a class
        // the scenario lists comes out of it.
        assertTrue(game.pieces.hasKindAt((byte) 2, 4, 10));
        // Taking the barracks raises the enemy limit from 3 to 4.
        assertEquals(4, game.enemies.limit);
        Unit reinforcement = game.board.unitAt(4, 10);
        assertEquals(1, reinforcement.getCamp());
        // Classes 3 and 4 are the ones the scenario's extraData lists.
        assertTrue(Arrays.asList((byte) 3, (byte) 4).contains(reinforcement.getTemplateId()));

        // The raiders are not left spent: they move or strike in their next phase, which may end the battle.
        String before = field();
        endTurn();
        // The enemies may end the battle in their phase, and then no player turn follows to wait
        // for.
        driver.waitUntil("turn 3 or the end", () -> game.battle.getTurn() == 3 || driver.find(LevelInfoPanel.class) != null);
        if (driver.find(LevelInfoPanel.class) == null) {
            driver.waitForPlayerTurn();
        }
        assertNotEquals(before, field());
    }

    /** Ends the player's turn; a tap in the enemies' phase makes the rest of their moves instant. */
    private void endTurn() {
        driver.tapBack();
        driver.tapMenuItem("End turn");
        // playerTurn is read by reflection from the game thread; only once it is false does the
        // tap below fall in the enemies' phase.
        driver.waitUntil("the enemies' phase", () -> Boolean.FALSE.equals(GameDriver.field(driver.thread, "playerTurn")));
        driver.tap(160, 200);
    }

    @Test
    public void theLastRaiderDownWinsTheRewardsAndTheNextNode() {
        driver.enterFirstBattle();
        // Tapped twice; no cell is tapped until zoom reads 0.5.
        driver.tap(game.layout.borderWidth + 121, game.layout.buttonY + 16);
        driver.tap(game.layout.borderWidth + 121, game.layout.buttonY + 16);
        driver.waitUntil("zoom 0.5", () -> game.zoom == 0.5f);
        // Rusk and Hobb leave the field and Vell is worn down, so one arrow ends the battle.
        game.actionQueue.queueUnitRemove(game.board.findByName("Rusk"));
        game.actionQueue.queueUnitRemove(game.board.findByName("Hobb"));
        driver.waitForPlayerTurn();
        // HP is set once the queued removals have run and the player has control again.
        game.board.findByName("Vell").setHp(1);
        driver.tapCell(5, 9);
        driver.waitForPlayerTurn();
        driver.tapCell(5, 6);
        driver.waitForPlayerTurn();
        driver.tapCell(6, 3);
        driver.waitForPlayerTurn();
        // Under a "defeat all enemies" goal the last one down is told plainly.
        ((ScenarioLoader) GameDriver.field(game.battle, "scenario")).events
                .add(new Stage(2, 1, "", 1, Stage.ORIGIN, Stage.EMPTY_TEXT));
        driver.tapCell(6, 3);

        LevelInfoPanel panel = driver.waitFor(LevelInfoPanel.class);
        assertEquals("Victory", GameDriver.field(panel, "subtitle"));
        assertEquals("You defeated all enemies.", GameDriver.field(panel, "description"));
        // 100 gold of reward on top of what the kill itself pays.
        assertTrue(Unit.getGold() >= 100);
        // The reward item is of type 1; the kill may drop more.
        boolean rewardItem = false;
        for (Object item : game.player.getItems()) {
            rewardItem |= ((Item) item).type == 1;
        }
        assertTrue(rewardItem);
        // After the win the record's ids include 5.
        assertTrue(game.battle.getRecord().getIds().contains(Byte.valueOf((byte) 5)));
        driver.tap(160, 200);
        driver.tapMenuItem("Next scenario");
        driver.waitUntil("node 2 on the campaign map", () -> driver.labels().contains("2"));
        // Status 1 marks the battle as won, against 0 after a retreat.
        assertEquals(1, game.battle.getRecord().status);
    }
}
