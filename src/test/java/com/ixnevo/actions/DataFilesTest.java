/*
 * Checks that the game's data files load with the expected contents: the campaign's chapter and
 * how winning a node offers the next one, each unit class's spec and template, and each scenario's
 * header, events and full load. setUp gives every test a light GameContext with an activity, a
 * board and two deck managers, which is enough for the campaign, class and preview reads. Full
 * scenario loads need the engine built by withEngine, so the scenario test switches to it midway.
 * Those loads run in order on one context: the camp's party stays in the ally reserve while the
 * board is cleared by hand between battles.
 */
package com.ixnevo.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixnevo.TestEngine;
import com.ixnevo.battle.DeckManager;
import com.ixnevo.battle.PieceGroup;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitFactory;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.battle.UnitProfile;
import com.ixnevo.battle.UnitSpec;
import com.ixnevo.campaign.CampaignLoader;
import com.ixnevo.campaign.Chapter;
import com.ixnevo.campaign.Stage;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.skill.SkillSlot;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Reads every shipped file in res/raw through its loader and checks what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {

    /**
     * Rebuilt before each test and read by every helper; withEngine replaces it outright, so
     * anything setUp put on it is gone after that call.
     */
    private GameContext game;

    @Before
    public void setUp() {
        game = new GameContext();
        // Robolectric's setup() drives the activity through create, start and resume, so the
        // loaders get a live activity.
        game.activity = Robolectric.buildActivity(Activity.class).setup().get();
        game.packageName = "com.ixnevo.kingturn";
        game.board = new UnitManager(game);
        // The second argument picks the side: 0 for the ally reserve, 1 for the enemies.
        game.allies = new DeckManager(game, 0);
        game.enemies = new DeckManager(game, 1);
    }

    /** A whole engine, which a full scenario load draws on: textures, layout, effects and callbacks. */
    private void withEngine() {
        // Replaces the whole context, not just parts of it, so the board, decks and activity from
        // setUp are all dropped in favour of the engine's own.
        game = TestEngine.build(null);
    }

    @Test
    public void campaignHasPrologueWithTwoChainedBattles() {
        // The constructor reads the campaign data, so the chapter list can be checked right away.
        CampaignLoader campaign = new CampaignLoader(game);
        assertEquals(1, campaign.getChapters().size());
        Chapter prologue = campaign.getEntry("Prl");
        assertNotNull(prologue);
        assertEquals("Prologue", prologue.name);

        // Only the first battle is offered at start; winning it offers the second.
        Vector offered = prologue.getNodes(0);
        assertEquals(1, offered.size());
        com.ixnevo.campaign.Unit first = (com.ixnevo.campaign.Unit) offered.get(0);
        assertEquals(1, first.id);
        assertEquals(0, first.parentId);
        assertEquals("First Blood", first.name);
        assertEquals(1, first.level);
        prologue.markAvailable(1);
        offered = prologue.getNodes(0);
        assertEquals(1, offered.size());
        com.ixnevo.campaign.Unit second = (com.ixnevo.campaign.Unit) offered.get(0);
        assertEquals(2, second.id);
        assertEquals(1, second.parentId);
        assertEquals("Raiders' Den", second.name);
        prologue.markAvailable(2);
        assertTrue(prologue.getNodes(0).isEmpty());
    }

    @Test
    public void unitClassesHoldNamesSpritesAndSkills() throws Exception {
        // loadTemplate is private and static, so it is reached by reflection and called with a
        // null receiver.
        Method loadTemplate = UnitFactory.class.getDeclaredMethod("loadTemplate", GameContext.class, byte.class);
        loadTemplate.setAccessible(true);
        // name, sprite, attack range, weapon group, damage type, skills as {id, level}
        Object[][] classes = {
            {"Fighter", "/unit_fighter.png", 1, 2, 1, new int[][] {{9, 1}, {5, 2}, {103, 3}}},
            {"Archer", "/unit_archer.png", 4, 3, 3, new int[][] {{36, 1}, {34, 2}, {100, 3}}},
            {"Bandit", "/unit_bandit.png", 1, 2, 1, new int[][] {}},
            {"Poacher", "/unit_poacher.png", 4, 3, 3, new int[][] {}},
            {"Spearman", "/unit_spearman.png", 1, 4, 1, new int[][] {{10, 1}, {41, 2}}},
        };
        // Class ids start at 1, so row n - 1 of the table describes class n, from Fighter as 1 to
        // Spearman as 5.
        for (int n = 1; n <= classes.length; n++) {
            Object[] c = classes[n - 1];
            UnitSpec spec = UnitFactory.loadUnitSpec(game, (byte) n);
            assertEquals(c[0], spec.name);
            assertEquals(n, spec.templateId);
            assertEquals(n, spec.specId);
            assertEquals(0, spec.weaponType);
            assertEquals(c[1], spec.description);
            assertEquals(c[2], spec.range);
            assertTrue(spec.bonus > 0);

            // The template is looked up by the spec's own specId, which was just checked to equal
            // n.
            UnitProfile profile = (UnitProfile) loadTemplate.invoke(null, game, spec.specId);
            assertEquals(c[3], (int) profile.weaponType);
            assertEquals(c[4], (int) profile.actionPoints);
            assertTrue(profile.base.getMaxHp() > 0);
            assertEquals(4, profile.base.getMove());
            assertEquals(-1, profile.minLevel);
            assertEquals(-2, profile.maxLevel);
            int[][] skills = (int[][]) c[5];
            // An exact count, so an extra skill in the data also fails. For Bandit and Poacher the
            // count is 0 and the loop below does not run.
            assertEquals(skills.length, profile.skills.size());
            for (int i = 0; i < skills.length; i++) {
                SkillSlot slot = (SkillSlot) profile.skills.get(i);
                assertEquals(skills[i][0], slot.skillId);
                assertEquals(skills[i][1], slot.level);
            }
        }
    }

    @Test
    public void scenariosLoadCampAndBothBattles() {
        // Briefing view: header and events only.
        ScenarioLoader camp = preview(0);
        assertEquals("Ally Camp", camp.title);
        assertEquals(0, camp.difficulty);
        assertEquals(0, camp.extraData.length);
        assertTrue(camp.events.isEmpty());
        assertEquals(Arrays.asList("Defeat all opponents."), camp.winConditions);
        assertTrue(camp.rewards.isEmpty());

        ScenarioLoader first = preview(1);
        assertEquals("First Blood", first.title);
        assertEquals(1, first.difficulty);
        // Reinforcements are drawn from the raiders' classes, Bandit and Poacher.
        assertArrayEquals(new byte[] {3, 4}, first.extraData);
        // Events are read by index 0 to 5, so their order in the file matters as well as their
        // count.
        assertEquals(6, first.events.size());
        assertStage(first, 0, 1, 20, "Aldric");
        assertStage(first, 1, 1, 20, "Brenna");
        // An event with an empty title that carries a single line of text, spoken by Aldric.
        Stage script = assertStage(first, 2, 1, 4, "");
        assertEquals("Aldric", script.getTexts()[0][0]);
        assertEquals(1, script.getTexts().length);
        assertEquals(100, assertStage(first, 3, 4, 52, "").getPar());
        assertEquals(1, assertStage(first, 4, 4, 50, "").getStartPos().getCol());
        assertEquals(5, assertStage(first, 5, 4, 54, "").getPar());
        assertEquals(Arrays.asList("Your entire army was defeated."), first.loseConditions);
        assertEquals(2, first.rewards.size());      // scenario 1 lists no hire line
        assertEquals("100 Gold", first.rewards.get(0));

        ScenarioLoader second = preview(2);
        assertEquals("Raiders' Den", second.title);
        assertEquals(2, second.difficulty);
        assertArrayEquals(new byte[] {3, 4}, second.extraData);
        assertEquals(5, second.events.size());
        assertStage(second, 2, 2, 3, "Aldric");
        assertEquals(Arrays.asList("Aldric is defeated."), second.loseConditions);
        assertEquals("150 Gold", second.rewards.get(0));

        // Full load as a new game: map, barracks and characters.
        withEngine();
        // The camp is scenario 0. Loading it fills the reserve with the three allies, places no
        // enemies and allows no deployment.
        ScenarioLoader loader = load(0);
        assertMap(loader.getLandscape(), 64);
        assertEquals(3, game.allies.count());
        assertEquals(0, game.board.countOfType(1));
        assertFalse(game.allies.canDeploy());

        // The party is already in the reserve, so the battle adds only its enemies.
        loader = load(1);
        assertMap(loader.getLandscape(), 71);
        // The battle keeps the same three allies, so the reserve is full at its limit of 3.
        assertEquals(3, game.allies.limit);
        assertEquals(3, game.allies.count());
        assertTrue(game.allies.findByName("Brenna").isGuarded());
        assertEquals(2, game.allies.findByName("Brenna").getTemplateId());
        assertEquals(3, game.board.countOfType(1));
        Unit hobb = game.board.findByName("Hobb");
        assertEquals(4, hobb.getTemplateId());
        assertEquals(5, hobb.getPosition().getCol());
        assertEquals(1, hobb.getPosition().getRow());
        assertTrue(game.allies.canDeploy());

        // Only the board is cleared. The ally reserve is kept, which is why the second battle
        // still counts 3 allies, and the enemy count of 4 starts from zero.
        game.board.clear();
        loader = load(2);
        assertMap(loader.getLandscape(), 67);
        assertEquals(3, game.allies.count());
        assertEquals(4, game.board.countOfType(1));
        assertEquals(3, game.board.findByName("Garrick").getLevel());
        assertTrue(game.allies.canDeploy());
    }

    /**
     * false marks a preview; loadPreview fills the title, difficulty, extra data, events,
     * conditions and rewards without touching the map or units.
     */
    private ScenarioLoader preview(int number) {
        ScenarioLoader loader = new ScenarioLoader(game, "Prl", number, false);
        loader.loadPreview();
        return loader;
    }

    private ScenarioLoader load(int number) {
        // A fresh piece group per load, so one scenario's map objects never carry into the next.
        game.pieces = new PieceGroup(game);
        ScenarioLoader loader = new ScenarioLoader(game, "Prl", number, true);
        loader.load();
        return loader;
    }

    /**
     * Checks one event's getWidth, getHeight and getTitle against the values given, and returns
     * the event so callers can check more of it.
     */
    private static Stage assertStage(ScenarioLoader loader, int index, int type, int mask, String title) {
        Stage stage = (Stage) loader.events.get(index);
        assertEquals(type, stage.getWidth());
        assertEquals(mask, stage.getHeight());
        assertEquals(title, stage.getTitle());
        return stage;
    }

    /** Every map is 8 columns by 10 rows of 64 px tiles. */
    private static void assertMap(TileMap map, int walkable) {
        assertEquals(64, map.getTileWidth());
        assertEquals(64, map.getTileHeight());
        assertEquals(8 * 64, map.getPixelWidth());
        assertEquals(10 * 64, map.getPixelHeight());
        // The walkable count differs per map, so the caller passes it: for example the camp has 64
        // walkable cells out of the 8 × 10 = 80.
        assertEquals(walkable, map.getWalkableCells().size());
    }
}
