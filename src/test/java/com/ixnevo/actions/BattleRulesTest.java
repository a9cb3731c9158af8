package com.ixnevo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixnevo.GameDriver;
import com.ixnevo.TestEngine;
import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Stage;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;
import com.ixnevo.ui.ActionButtons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {

    private GameContext game;
    private final List<String> calls = new ArrayList<String>();
    private int difficulty;
    private int gold;

    @Before
    public void setUp() {
        // Every callback is recorded as its name plus its arguments. Only getRules and getMap
        // answer; the rest take the proxy's defaults.
        game = TestEngine.build((proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : describe(args)));
            if (method.getName().equals("getRules")) {
                return game.rules;
            }
            if (method.getName().equals("getMap")) {
                return game.board;
            }
            return null;
        });
        // TestEngine makes no action queue, and this queue keeps the callbacks it finds, so it is
        // built after them.
        game.actionQueue = new ActionQueue(game);
        difficulty = GameOptions.difficulty;
        GameOptions.difficulty = 0;
        // Gold is static and is changed by loot and rewards, so it is saved for tearDown.
        gold = Unit.getGold();
    }

    /** The difficulty and the party's gold (won as loot and reward here) are kept across tests. */
    @After
    public void tearDown() {
        GameOptions.difficulty = difficulty;
        Unit.setGold(gold);
    }

    private static String describe(Object[] args) {
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            // Points are written as col,row, so the recorded calls can be compared as plain
            // strings.
            text.append(" ").append(arg instanceof Point ? name((Point) arg) : arg);
        }
        return text.toString();
    }

    private void startBattle(int number) {
        game.tileMap = game.battle.startBattle("Prl", number, true);
        // The rules are built after tileMap is set, so each battle gets rules for its own map.
        game.rules = new DefaultBoardRules(game);
    }

    /** Takes a unit of the party out of the reserve onto the given tile, as the deploy step does. */
    private Unit deploy(String name, int col, int row) {
        Unit unit = game.allies.findByName(name);
        // 0 from placeUnit means the unit was placed.
        assertEquals(0, game.allies.placeUnit(unit, game.tileMap, new Point(col, row)));
        return unit;
    }

    /** Runs every queued action, as the game loop does frame by frame. */
    private void drainQueue() {
        // The cap of 500 stops a queue that never empties from hanging the test.
        for (int n = 0; n < 500 && game.actionQueue.processQueue(false, false); n++) {
        }
    }

    private static Point at(int col, int row) {
        return new Point(col, row);
    }

    /**
     * Raiders' Den: Aldric (move 4) stands at (5,7) with Corin beside him at (4,7); the rocks at
     * (5,6) and (6,6) lie between him and the tiles to the north.
     */
    @Test
    public void aMoveWalksOnlyFreeTilesAndNoFartherThanTheUnitsMove() {
        startBattle(2);
        Unit aldric = deploy("Aldric", 5, 7);
        deploy("Corin", 4, 7);
        DefaultBoardRules rules = game.rules;

        // The reachable tiles are exactly those a walk of at most 4 steps over free tiles reaches.
        Set<String> expected = walk(aldric.getPosition(), aldric.getMove());
        Set<String> got = new TreeSet<String>();
        for (Iterator it = rules.getReachableTiles(aldric, aldric.getPosition(), aldric.getMove()).iterator();
                it.hasNext(); ) {
            got.add(name((Point) it.next()));
        }
        assertEquals(expected, got);
        assertTrue(got.contains("7,5"));      // 4 steps round the rocks
        assertTrue(got.contains("5,10"));
        assertFalse(got.contains("5,6"));     // rock
        assertFalse(got.contains("4,7"));     // Corin
        assertFalse(got.contains("6,5"));     // 2 tiles away, but 5 steps round the rocks
        assertFalse(got.contains("4,6"));     // 2 tiles away, but Corin bars the short way

        // The path a move walks: one step at a time over free tiles, ending on the target.
        Route path = rules.findPathTo(aldric, at(7, 5), false);
        // Four steps, without the start tile: exactly Aldric's move.
        assertEquals(4, path.size());
        Point from = aldric.getPosition();
        for (Iterator it = path.iterator(); it.hasNext(); ) {
            Point step = (Point) it.next();
            assertEquals(1, from.distanceTo(step));
            assertTrue(rules.isTileFree(step.getCol(), step.getRow()));
            from = step;
        }
        assertEquals(at(7, 5), from);
        // null both for a tile needing more steps than the move and for one beyond it.
        assertNull(rules.findPathTo(aldric, at(6, 5), false));
        assertNull(rules.findPathTo(aldric, at(5, 2), false));
    }

    /** Breadth-first walk over walkable tiles with no unit on them. */
    private Set<String> walk(Point start, int steps) {
        Set<Point> seen = new HashSet<Point>();
        List<Point> edge = new ArrayList<Point>();
        edge.add(start);
        for (int s = 0; s < steps; s++) {
            List<Point> next = new ArrayList<Point>();
            for (Point p : edge) {
                int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
                for (int[] d : dirs) {
                    Point q = at(p.getCol() + d[0], p.getRow() + d[1]);
                    // Excluding the start keeps the unit's own tile out of the set. seen makes
                    // each tile enter once, at its fewest steps.
                    if (!q.equals(start) && !seen.contains(q) && game.tileMap.isWalkable(q.getCol(), q.getRow())
                            && game.board.unitAt(q.getCol(), q.getRow()) == null) {
                        seen.add(q);
                        next.add(q);
                    }
                }
            }
            edge = next;
        }
        Set<String> names = new TreeSet<String>();
        for (Point p : seen) {
            names.add(name(p));
        }
        return names;
    }

    private static String name(Point p) {
        return p.getCol() + "," + p.getRow();
    }

    /**
     * Raiders' Den: Aldric (level 1, power 12, parry 10) strikes Garrick (level 3, power 12, HP 38)
     * from the next tile; Brenna, an archer, shoots him from 4 tiles away.
     */
    @Test
    public void damageFallsOnTheTargetAndOnlyAnAdjacentLivingDefenderStrikesBack() {
        startBattle(2);
        Unit aldric = deploy("Aldric", 4, 3);
        Unit brenna = deploy("Brenna", 5, 5);
        Unit garrick = game.board.findByName("Garrick");
        // Above level 1 a unit may get random extra pieces; taken off, Garrick has his class's stats.
        game.player.unequipAll(garrick);
        garrick.setHp(38);
        DefaultBoardRules rules = game.rules;

        // Below 10 the roll has no spread: a hit two levels up lands at 114%, then the stat of the
        // damage type (1: parry) takes its share off. On easy levels blows on the party are softer.
        assertEquals(10, rules.calculateAttack(garrick, aldric, 9, 0, false).index);
        // Fractions are dropped, as 7.74 giving 7 below shows: 9 x 1.14 = 10.26 gives 10, and
        // Aldric's parry of 10 takes 10%, giving 9.23, so 9.
        assertEquals(9, rules.calculateAttack(garrick, aldric, 9, 1, false).index);
        GameOptions.difficulty = -2;
        assertEquals(6, rules.calculateAttack(garrick, aldric, 9, 0, false).index);
        // Two levels down: 9 x 0.86 = 7.74, kept as 7. Difficulty softens only blows on the party.
        assertEquals(7, rules.calculateAttack(aldric, garrick, 9, 0, false).index);    // 86%, as before
        GameOptions.difficulty = 0;

        // Melee: 12 +-1 at 86%, maybe a crit, less 12% parry. Garrick's counter is 30% of his
        // power: 3, at 114%, still 3 after Aldric's parry.
        rules.attack(aldric, garrick, aldric.getPower(), aldric.getActionPoints(),
                EffectFactory.getEffectId(aldric), true, true, false);
        drainQueue();
        int lost = 38 - garrick.getHp();
        assertTrue("lost " + lost, lost >= 8 && lost <= 15);
        // Aldric starts with 32 HP.
        assertEquals(32 - 3, aldric.getHp());

        // From 4 tiles away the archer is not struck back.
        rules.attack(brenna, garrick, brenna.getPower(), brenna.getActionPoints(),
                EffectFactory.getEffectId(brenna), true, true, false);
        drainQueue();
        assertTrue(38 - garrick.getHp() > lost);
        // Brenna's HP, 24, is unchanged.
        assertEquals(24, brenna.getHp());

        // A blow that kills takes the defender off the board, and the dead do not strike back.
        garrick.setHp(1);
        rules.attack(aldric, garrick, aldric.getPower(), aldric.getActionPoints(),
                EffectFactory.getEffectId(aldric), true, true, false);
        drainQueue();
        assertEquals(0, garrick.getHp());
        assertNull(game.board.findByName("Garrick"));
        // (4,2) is the tile next to Aldric at (4,3), where Garrick stood.
        assertNull(game.board.unitAt(4, 2));
        // Still 29: no counter came from the dead defender.
        assertEquals(32 - 3, aldric.getHp());
    }

    /** Groups run lowest first (type / 100), in arrival order inside a group, one action a call. */
    @Test
    public void queuedActionsRunByGroupThenInArrivalOrder() {
        ActionQueue queue = game.actionQueue;
        queue.queueClear();                  // 1102, group 11
        queue.queueCellAdd(at(1, 1));        // 203, group 2
        queue.queueTurnSet(3);               // 1101, group 11
        queue.queueCellRemove(at(2, 2));     // 204, group 2
        queue.queueCellAdd(at(3, 3));        // 203, group 2

        // While the game waits on the player nothing runs.
        assertTrue(queue.processQueue(true, false));
        assertTrue(calls.isEmpty());

        assertTrue(queue.processQueue(false, false));
        assertEquals(Arrays.asList("highlightTile 1,1"), calls);
        while (queue.processQueue(false, false)) {
        }
        // Within group 11, 1102 arrived before 1101 and runs first, so arrival order decides, not
        // the type number.
        assertEquals(Arrays.asList("highlightTile 1,1", "markTile 2,2", "highlightTile 3,3", "clearHighlights",
                "showTurn 3"), calls);
    }

    /**
     * Raiders' Den: the turn ends move the counter on; losing Corin goes on, losing Aldric is the
     * defeat the scenario names; the last enemy down is a victory. (Battle mode 0 shows no result
     * panel, which would wait for a tap.)
     */
    @Test
    public void turnsCountUpAndTheBattleEndsOnAldricsFallOrTheLastEnemys() {
        BattleController battle = game.battle;
        startBattle(2);
        battle.setBattleMode(0);
        deploy("Aldric", 3, 7);
        deploy("Corin", 4, 7);
        // Turns count from 1.
        assertEquals(1, battle.getTurn());
        battle.processEvent(new Stage(3, 0, "", 1, Stage.ORIGIN, Stage.EMPTY_TEXT));
        battle.processEvent(new Stage(3, 0, "", 2, Stage.ORIGIN, Stage.EMPTY_TEXT));
        // Each turn-end event adds one: 1 + 2 = 3.
        assertEquals(3, battle.getTurn());
        // 0 is an undecided battle, 1 a victory and -1 a defeat.
        assertEquals(0, battle.getResult());

        // Corin falls: the battle goes on.
        game.board.removeUnit(game.board.findByName("Corin"));
        battle.processEvent(new Stage(2, 0, "Corin", 0, Stage.ORIGIN, Stage.EMPTY_TEXT));
        assertEquals(0, battle.getResult());

        // All four raiders down: victory.
        for (String name : new String[] {"Garrick", "Mott", "Fenn", "Sable"}) {
            assertEquals(0, battle.getResult());
            game.board.removeUnit(game.board.findByName(name));
            battle.processEvent(new Stage(2, 0, name, 1, Stage.ORIGIN, Stage.EMPTY_TEXT));
        }
        assertEquals(1, battle.getResult());
        // The battle is over: a turn end no longer counts.
        battle.processEvent(new Stage(3, 0, "", 3, Stage.ORIGIN, Stage.EMPTY_TEXT));
        // The turn-end after the victory left the count at 3.
        assertEquals(3, battle.getTurn());

        // Again, with Aldric falling while the raiders still stand: defeat at once.
        startBattle(2);
        battle.setBattleMode(0);
        deploy("Aldric", 3, 7);
        deploy("Corin", 4, 7);
        game.board.removeUnit(game.board.findByName("Aldric"));
        battle.processEvent(new Stage(2, 0, "Aldric", 0, Stage.ORIGIN, Stage.EMPTY_TEXT));
        assertEquals(-1, battle.getResult());
    }

    /**
     * Raiders' Den with the scenario's events replaced: a script line naming Garrick, put back in
     * the enemies' reserve, reaches him (his dialog needs the screen, which this test has not); a
     * set-HP step naming Corin, who waits in the reserve, passes him by; two events on the cell
     * Aldric reaches both fire. A scenario that cannot be read fails to the caller.
     */
    @Test
    public void scriptedEventsFireInTurnAndAnUnreadableScenarioFails() {
        startBattle(2);
        // TestEngine leaves game.hud unset, so one is made here.
        game.hud = new ActionButtons(game);
        BattleController battle = game.battle;
        battle.setBattleMode(0);
        deploy("Aldric", 3, 7);
        ScenarioLoader loader = (ScenarioLoader) GameDriver.field(battle, "scenario");
        Unit garrick = game.board.findByName("Garrick");
        game.board.removeUnit(garrick);
        game.enemies.addUnit(garrick);
        // Set beforehand, so the cleared flag proves the script line reached him in the reserve.
        garrick.setMoved(true);
        game.pieces.placeObject(game.tileMap, (byte) 1, "Barracks", 2, 7);
        loader.applyEvent(new Stage(1, 4, "", 0, Stage.ORIGIN, new String[][] {{"Garrick", "Ha!"}}));
        assertFalse(garrick.hasMoved());

        // The loader's own event list is replaced, so only these three events exist.
        Vector events = loader.events;
        events.clear();
        events.add(new Stage(1, 32, "Corin", 5, Stage.ORIGIN, Stage.EMPTY_TEXT));
        events.add(new Stage(7, 5, "Aldric", 0, at(3, 7), new String[0][]));
        events.add(new Stage(7, 2, "Aldric", 0, at(3, 7), Stage.EMPTY_TEXT));
        battle.processEvent(new Stage(1, 0, "", -1, Stage.ORIGIN, Stage.EMPTY_TEXT));
        // Corin is still at full HP: the set-HP step skipped the unit in the reserve.
        assertEquals(game.allies.findByName("Corin").getMaxHp(), game.allies.findByName("Corin").getHp());
        battle.processEvent(new Stage(7, 0, "", -1, Stage.ORIGIN, Stage.EMPTY_TEXT));
        // A victory here means both cell events fired.
        assertEquals(1, battle.getResult());

        Exception failure = assertThrows(Exception.class, () -> battle.startBattle("Prl", 9, true));
        // The file read is the prefix plus the number plus .dat, so Prl9.dat for number 9.
        assertTrue(failure.getMessage(), failure.getMessage().contains("Prl9.dat"));
    }
}
