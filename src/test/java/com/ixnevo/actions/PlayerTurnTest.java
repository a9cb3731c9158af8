package com.ixnevo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnevo.GameDriver;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.ui.CharacterListScreen;

import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 11: the player's turn in the first battle, by taps on the map, the HUD and the menus.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTurnTest {
    private GameDriver driver;
    private GameContext game;

    @Before
    public void start() {
        driver = GameDriver.start();
        game = driver.game;
    }

    @After
    public void stop() {
        driver.stop();
    }

    private Unit unit(String name) {
        // This returns null when the unit is not on the board, for example while it waits in the
        // reserve.
        return game.board.findByName(name);
    }

    private boolean at(String name, int col, int row) {
        // Null is checked first, because a unit taken back to the reserve has no board position.
        return unit(name) != null && unit(name).getPosition().isAt(col, row);
    }

    /** Taps the cell and waits until the game has handled the tap. */
    private void point(int col, int row) {
        driver.tapCell(col, row);
        driver.waitForPlayerTurn();
    }

    /** Taps the free barracks at 4,10, picks Corin, the reserve's first row, and waits until he stands there. */
    private void deployCorin() {
        driver.tapCell(4, 10);
        CharacterListScreen reserve = driver.waitFor(CharacterListScreen.class);
        // The first tap on the first row only lights it. Waiting for hoverIndex 0 makes sure the
        // second tap is read as the pick.
        driver.tap(160, game.layout.listTop + 30);
        driver.waitUntil("Corin's row lit", () -> (Integer) GameDriver.field(reserve, "hoverIndex") == 0);
        driver.tap(160, game.layout.listTop + 30);
        driver.waitUntil("Corin deployed", () -> at("Corin", 4, 10));
        driver.waitForPlayerTurn();
    }

    @Test
    public void selectMoveAttackDeployAndEndTheTurnThenUseASkill() {
        driver.enterFirstBattle();
        // Two taps on the zoom-out button fit the whole 8x10 map on the screen.
        driver.tap(game.layout.borderWidth + 121, game.layout.buttonY + 16);
        // 0.75 and 0.5 are exact in binary floating point, so == is a fair test. Waiting after
        // each tap keeps the second tap from landing while the first is still being handled.
        driver.waitUntil("zoom 0.75", () -> game.zoom == 0.75f);
        driver.tap(game.layout.borderWidth + 121, game.layout.buttonY + 16);
        driver.waitUntil("zoom 0.5", () -> game.zoom == 0.5f);

        // Aldric shows his move and attack ranges; the rock at 4,7 only takes the cursor.
        point(3, 8);
        // Step 1 means a unit is selected, 0 means none, and 2 means a skill is being aimed.
        assertEquals(1, game.turn.getStep());
        assertTrue(game.moveTiles.iterator().hasNext());
        assertTrue(game.rangeTiles.iterator().hasNext());
        // The rock takes the cursor but must not move the selected unit.
        point(4, 7);
        assertTrue(at("Aldric", 3, 8));
        driver.tapCell(3, 6);
        driver.waitUntil("Aldric's walk", () -> at("Aldric", 3, 6));
        driver.waitForPlayerTurn();
        // Back after a walk only ends the selection; the walk itself stands.
        driver.tapBack();
        driver.waitUntil("no unit selected", () -> game.turn.getStep() == 0);
        assertTrue(at("Aldric", 3, 6));

        // Brenna walks into bow range of Vell: the first tap on him aims, the second shoots.
        point(5, 9);
        driver.tapCell(5, 6);
        driver.waitUntil("Brenna's walk", () -> at("Brenna", 5, 6));
        driver.waitForPlayerTurn();
        point(6, 3);
        // 28 is Vell's HP before the shot; the first tap must leave it unchanged.
        assertEquals(28, unit("Vell").getHp());
        driver.tapCell(6, 3);
        driver.waitUntil("Vell hit", () -> unit("Vell").getHp() < 28);
        driver.waitForPlayerTurn();
        assertTrue(unit("Brenna").isAttackMode());

        // The second tap on the free barracks opens the reserve; Corin is deployed and stays.
        point(4, 10);
        deployCorin();
        // Stepping back from a unit just deployed puts it back in the reserve; deployed again, it stays.
        driver.tapBack();
        driver.waitForPlayerTurn();
        // Corin has left the board but is still listed among the allies in the reserve.
        assertTrue(unit("Corin") == null && game.allies.findByName("Corin") != null);
        deployCorin();
        // Tapping Corin again opens his menu; Stay ends his action in place.
        driver.tapCell(4, 10);
        driver.tapMenuItem("Stay");
        driver.waitUntil("Corin done", () -> game.turn.getStep() == 0);
        driver.waitForPlayerTurn();

        driver.tapBack();
        driver.tapMenuItem("End turn");
        driver.waitUntil("turn 2", () -> game.battle.getTurn() == 2);
        driver.waitForPlayerTurn();

        // Turn 2: Brenna's Aimed Shot at the nearest raider costs its 8 SP.
        Unit brenna = unit("Brenna");
        Unit target = null;
        // Camp 1 is the raiders' side. With a strict <, ties keep the first raider found.
        for (Iterator i = game.board.iterator(); i.hasNext();) {
            Unit u = (Unit) i.next();
            if (u.getCamp() == 1 && (target == null || brenna.distanceToUnit(u) < brenna.distanceToUnit(target))) {
                target = u;
            }
        }
        // The shot needs a raider no more than 4 cells away.
        assertTrue(brenna.distanceToUnit(target) <= 4);
        // SP is read through getXp.
        int sp = brenna.getXp();
        // The first tap selects Brenna, and the second tap on her own cell opens her skill menu.
        point(5, 6);
        driver.tapCell(5, 6);
        // The label has two spaces before the cost, then the cost over her maximum.
        driver.tapMenuItem("Aimed Shot  8/" + brenna.getMaxXp());
        driver.waitUntil("aiming", () -> game.turn.getStep() == 2);
        // As with a plain attack, the first tap on the target aims and the second one fires.
        point(target.getPosition().getCol(), target.getPosition().getRow());
        driver.tapCell(target.getPosition().getCol(), target.getPosition().getRow());
        driver.waitUntil("the shot", () -> game.turn.getStep() == 0);
        assertEquals(sp - 8, brenna.getXp());
    }
}
