package com.ixnevo.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnevo.TestEngine;
import com.ixnevo.GameDriver;
import com.ixnevo.actions.ActionQueue;
import com.ixnevo.actions.UnitAI;
import com.ixnevo.battle.Effect;
import com.ixnevo.battle.EffectList;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.effect.LabelEffect;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under skills, effects and the AI, on the first battle of the prologue loaded without
 * the game thread: Aldric, Brenna and Corin in the reserve; Rusk at 3,2, Vell at 6,3, Hobb at 5,1
 * (enemies of move 4 and range 1, with no skills).
 */
@RunWith(RobolectricTestRunner.class)
public class SkillRulesTest {

    private GameContext game;
    private boolean spawns;

    @Before
    public void loadFirstBattle() {
        // The queue hands hits and heals to the rules, spawns to the AI where a test lets it, and
        // moves units at once; every other callback does nothing.
        game = TestEngine.build((proxy, method, args) -> {
            // Callbacks are told apart by method name alone, so every overload of a name gets the
            // same answer.
            if (method.getName().equals("isInstantMove")) {
                return Boolean.TRUE;
            }
            if (method.getName().equals("getRules")) {
                // The field is read at call time, so this returns the AI assigned at the end of
                // this method.
                return game.rules;
            }
            // JUnit makes a new instance for each test, so spawns starts false. Only the
            // reinforcement test sets it.
            if (spawns && method.getName().equals("getPlayers")) {
                return game.ai;
            }
            return null;
        });
        game.actionQueue = new ActionQueue(game);
        game.tileMap = game.battle.startBattle("Prl", 1, true);
        game.ai = new UnitAI(game);
        // The AI also serves as the rules that getRules hands out.
        game.rules = game.ai;
    }

    private Unit unit(String name) {
        return game.board.findByName(name);
    }

    /** Puts a reserve unit on the map at the cell. */
    private Unit deploy(String name, int col, int row) {
        Unit u = game.allies.findByName(name);
        // The deploy fails the test unless placeUnit returns 0.
        assertEquals(0, game.allies.placeUnit(u, game.tileMap, new Point(col, row)));
        return u;
    }

    /** Runs every queued action. */
    private void runQueue() {
        // Loops until processQueue reports nothing left to run.
        while (game.actionQueue.processQueue(false, true)) {
            // next action
        }
    }

    @Test
    public void effectsChangeTheirStatTickOnTheirOwnersTurnsAndClearOnlyWhatTheyName() {
        EffectList effects = game.effects;
        Unit rusk = unit("Rusk");
        Unit vell = unit("Vell");
        assertEquals(10, rusk.getAttack());
        assertEquals(4, rusk.getMove());

        // A loss larger than the stat stops at zero, and its revert gives back only what it took.
        effects.addEffect(new Effect(rusk, 1, (byte) 3, -50, 1));
        // Attack 10 with -50 stops at 0. The revert adds back 10, not 50, which gives 10 again.
        assertEquals(0, rusk.getAttack());
        effects.onTurnStart(1);
        assertEquals(10, rusk.getAttack());
        assertEquals(0, effects.size());

        // Each side's turn counts down only the effects that side owns.
        effects.addEffect(new Effect(rusk, 1, (byte) 3, -4, 2));
        // Rusk's attack is now 10 - 4 = 6 and his move is 4 + 2 = 6.
        effects.addEffect(new Effect(rusk, 0, (byte) 9, 2, 1));
        assertEquals(6, rusk.getAttack());
        assertEquals(6, rusk.getMove());
        effects.onTurnStart(0);
        assertEquals(4, rusk.getMove());
        assertEquals(6, rusk.getAttack());
        // The first side-1 turn uses one of the attack loss's two turns, and the second ends it.
        effects.onTurnStart(1);
        assertEquals(6, rusk.getAttack());
        effects.onTurnStart(1);
        assertEquals(10, rusk.getAttack());
        assertEquals(0, effects.size());

        // A unit not on the map takes no effect.
        effects.addEffect(new Effect(game.allies.findByName("Aldric"), 0, (byte) 3, 5, 1));
        // Aldric is still in the reserve, so addEffect keeps nothing.
        assertEquals(0, effects.size());

        // clearEffects drops the luck on that unit only; removeDebuffs the losses only.
        effects.addEffect(new Effect(rusk, 1, (byte) 10, 300, 1));
        effects.addEffect(new Effect(vell, 1, (byte) 10, 100, 1));
        effects.addEffect(new Effect(rusk, 1, (byte) 3, -4, 3));
        effects.addEffect(new Effect(rusk, 1, (byte) 9, 1, 3));
        effects.clearEffects(rusk);
        assertEquals(0, rusk.getLuck());
        assertEquals(100, vell.getLuck());
        assertEquals(6, rusk.getAttack());
        effects.removeDebuffs(rusk);
        assertEquals(10, rusk.getAttack());
        assertEquals(5, rusk.getMove());
        // What is left is Vell's luck and Rusk's +1 move, which revertAll then undoes.
        assertEquals(2, effects.size());
        effects.revertAll();
        assertEquals(4, rusk.getMove());
        assertEquals(0, vell.getLuck());
        assertEquals(0, effects.size());
    }

    @Test
    public void eachMapEffectStaysForItsOwnNumberOfFrames() {
        // A sword hit lasts 7 frames and a cut 5; "Lvl Up" 30 frames and "Failed" 25. Each pair
        // is shown together, the shorter one made last.
        game.scene.clear();
        Drawable hit = EffectFactory.createEffect(game, 103, 1, 1, null, null);
        Drawable levelUp = EffectFactory.createEffect(game, 1, 1, 1, null, null);
        Drawable cut = EffectFactory.createEffect(game, 100, 1, 1, null, null);
        Drawable failed = EffectFactory.createEffect(game, 0, 1, 1, null, null);
        List<?> layers = (List<?>) GameDriver.field(game.scene, "layers");
        for (Drawable effect : new Drawable[] {hit, levelUp, cut, failed}) {
            game.scene.add(effect);
        }
        // After step k, an effect lasting n frames is present only while k < n. The 30th step
        // removes "Lvl Up" and empties the scene.
        for (int frame = 1; frame <= 29; frame++) {
            game.scene.step();
            assertEquals(frame < 5, layers.contains(cut));
            assertEquals(frame < 7, layers.contains(hit));
            assertEquals(frame < 25, layers.contains(failed));
            assertTrue(layers.contains(levelUp));
        }
        game.scene.step();
        assertTrue(layers.isEmpty());
    }

    @Test
    public void aSkillNeedsItsLevelAndSpThenTakesItsCostAndHitsEveryUnitInItsArea() {
        Unit aldric = deploy("Aldric", 3, 5);
        Unit brenna = deploy("Brenna", 3, 3);
        Unit corin = deploy("Corin", 4, 3);
        Unit rusk = unit("Rusk");

        // Brenna (level 1, SP 12): Aimed Shot (level 1, 8 SP) yes, a skill she lacks no; with 7 SP
        // Aimed Shot no; Critical Shot (level 2, 24 SP) only once she has both.
        assertEquals(12, brenna.getXp());
        // 36 is Aimed Shot, 21 (Group Heal) is a skill she lacks, and 34 is Critical Shot.
        assertTrue(brenna.canUseSkill(36));
        assertFalse(brenna.canUseSkill(21));
        brenna.setXp(7);
        assertFalse(brenna.canUseSkill(36));
        // 24 SP covers Critical Shot's cost, so only her level refuses it here.
        brenna.setXp(24);
        assertFalse(brenna.canUseSkill(34));
        brenna.setExp(100);
        brenna.levelUp();
        assertEquals(2, brenna.getLevel());
        assertTrue(brenna.canUseSkill(34));
        // This is one SP short of the 24 cost.
        brenna.setXp(23);
        assertFalse(brenna.canUseSkill(34));

        // Group Heal (21 SP) on 3,3 covers that cell and its four neighbours: Brenna at the
        // centre, Corin east, Rusk north (he has moved, so he is skipped), two empty cells; the
        // caster at 3,5 is outside. Power 5 heals up to 15, and never past max HP. Skills are
        // singletons that keep the context they were built with, so this one is built afresh.
        GameDriver.clearStatics(SkillGroupHeal.class, "instance");
        Skill groupHeal = SkillFactory.createSkill(game, 21);
        assertEquals(21, groupHeal.getSpCost());
        aldric.setMaxXp(30);
        // 30 SP less the 21 cost leaves the 9 checked below.
        aldric.setXp(30);
        aldric.setPower(5);
        // She is 4 below max, so a heal of up to 15 stops at max HP.
        brenna.setHp(brenna.getMaxHp() - 4);
        // 10 + 15 = 25, the value Corin shows once the queue runs.
        corin.setHp(10);
        rusk.setHp(10);
        rusk.setMoved(true);
        aldric.setHp(20);
        aldric.setSkill(groupHeal);
        groupHeal.applyToTargets(aldric, new Point(3, 3));
        // The checks follow runQueue, once the skill's queued actions have run.
        runQueue();
        assertEquals(9, aldric.getXp());
        assertEquals(brenna.getMaxHp(), brenna.getHp());
        assertEquals(25, corin.getHp());
        assertEquals(10, rusk.getHp());
        // Aldric at 3,5 is outside the area and keeps 20 HP.
        assertEquals(20, aldric.getHp());
    }

    /** The numbers the queued pop-ups show, such as "HP+5". */
    private List<String> shownNumbers() {
        // Only LabelEffect layers carry a label; other drawables are skipped.
        List<String> texts = new ArrayList<String>();
        for (Object d : (List) GameDriver.field(game.scene, "layers")) {
            if (d instanceof LabelEffect) {
                texts.add((String) GameDriver.field(d, "label"));
            }
        }
        return texts;
    }

    /** Critical Shot lifts Brenna's crit chance (10) to 100, so every blow of that turn crits. */
    @Test
    public void criticalShotMakesEveryBlowOfTheTurnACrit() {
        Unit brenna = deploy("Brenna", 3, 5);
        Unit rusk = unit("Rusk");
        GameDriver.clearStatics(CriticalShot.class, "instance");
        Skill shot = SkillFactory.createSkill(game, 34);
        brenna.setSkill(shot);
        // getMorale holds the crit chance: 10 before the shot and 100 after.
        assertEquals(10, brenna.getMorale());
        shot.applyToTargets(brenna, rusk.getPosition());
        assertEquals(100, brenna.getMorale());
        // Twenty blows, so a chance below 100 would very likely fail one of them.
        for (int i = 0; i < 20; i++) {
            assertTrue(game.rules.calculateAttack(brenna, rusk, brenna.getAttack(), brenna.getActionPoints(), true).active);
        }
    }

    /**
     * Magic Shield shows the magic defence it adds (Pow 24: 14), and Skill Strike drains SP and
     * shows it even below Pow 3 (a drain of 1).
     */
    @Test
    public void aBuffOrDrainShowsWhatItApplies() {
        Unit aldric = deploy("Aldric", 3, 3);
        Unit corin = deploy("Corin", 4, 3);
        Unit rusk = unit("Rusk");
        GameDriver.clearStatics(SkillMagicShield.class, "instance");
        GameDriver.clearStatics(SkillStrike.class, "instance");

        Skill shield = SkillFactory.createSkill(game, 15);
        aldric.setSkill(shield);
        aldric.setPower(24);
        // The shield's gain is read through getParry, taken before the cast.
        int parry = corin.getParry();
        shield.applyToTargets(aldric, corin.getPosition());
        runQueue();
        assertEquals(parry + 14, corin.getParry());
        assertTrue(shownNumbers().contains("DMag%+14"));

        Skill strike = SkillFactory.createSkill(game, 13);
        aldric.setSkill(strike);
        // Pow 2 is below 3, yet the drain is still 1, so SP 10 goes to 9.
        aldric.setPower(2);
        rusk.setXp(10);
        strike.applyToTargets(aldric, rusk.getPosition());
        runQueue();
        assertEquals(9, rusk.getXp());
        assertTrue(shownNumbers().contains("SP-1"));
    }

    @Test
    public void passiveBonusSkillsAddTheirStatsFromTheirLevelOn() {
        // Rusk (a Bandit) has no skills of his own; he gets bonus skills 100-106 at levels 1-7.
        Unit rusk = unit("Rusk");
        for (int id = 100; id <= 106; id++) {
            // SkillSlot(id, id - 99) puts skill 100 at level 1, up to skill 106 at level 7.
            rusk.getSkills().add(new SkillSlot(id, id - 99));
            assertTrue(SkillFactory.createSkill(game, id).isBonus());
        }
        // Up to level 4: Precision +10 morale, Wisdom +20 SP, Mobility +1 move, Vitality +20 HP.
        UnitStats s = SkillFactory.sumStatModifiers(rusk, 4, false);
        // At level 4 with false, the slots of levels 1 to 4 count, which are skills 100 to 103.
        assertEquals(10, s.getMorale());
        assertEquals(20, s.getMaxXp());
        // Wisdom raises both max and current SP, and Vitality both max and current HP.
        assertEquals(20, s.getXp());
        assertEquals(1, s.getMove());
        assertEquals(20, s.getMaxHp());
        assertEquals(20, s.getHp());
        assertEquals(0, s.getAttack());
        assertEquals(0, s.getDodge());
        assertEquals(0, s.getPower());

        // At level 7 all of them: also Brutality +10 attack, Toughness +5 dodge, parry and crit,
        // Willpower +10 power.
        s = SkillFactory.sumStatModifiers(rusk, 7, false);
        assertEquals(10, s.getMorale());
        assertEquals(20, s.getMaxHp());
        assertEquals(10, s.getAttack());
        assertEquals(5, s.getDodge());
        assertEquals(5, s.getParry());
        assertEquals(5, s.getCrit());
        assertEquals(10, s.getPower());

        // Only the bonus gained at exactly level 5 (Brutality) when a level-up adds one level.
        s = SkillFactory.sumStatModifiers(rusk, 5, true);
        // With true, only the slot of exactly level 5 counts: skill 104.
        assertEquals(10, s.getAttack());
        assertEquals(0, s.getMaxHp());
        assertEquals(0, s.getMorale());
        assertEquals(0, s.getDodge());
    }

    @Test
    public void anEnemyAttacksAnAllyInReachOtherwiseWalksTowardTheNearest() {
        // rollSpread plays one enemy a call, Rusk first. Rusk at 4,4, Brenna far off at 8,1,
        // Aldric in reach at 4,6: Rusk steps next to Aldric and hits him.
        Unit rusk = unit("Rusk");
        // Moves Rusk off his start at 3,2.
        rusk.setSpriteAt(game.tileMap, new Point(4, 4));
        Unit brenna = deploy("Brenna", 8, 1);
        Unit aldric = deploy("Aldric", 4, 6);
        game.ai.rollSpread(1);
        runQueue();
        // 4,4 to 4,6 is 2 tiles, within move 4 plus range 1.
        assertEquals(1, rusk.distanceToUnit(aldric));
        assertTrue(aldric.getHp() < aldric.getMaxHp());

        // Aldric out of reach at 4,10 (6 tiles; Brenna 7): Rusk walks toward him, away from
        // Brenna, and hits no one.
        loadFirstBattle();
        // loadFirstBattle builds a new game, so every unit is looked up again. The old references
        // belong to the old battle.
        rusk = unit("Rusk");
        rusk.setSpriteAt(game.tileMap, new Point(4, 4));
        brenna = deploy("Brenna", 8, 1);
        // 4,10 is 6 tiles from 4,4, beyond move 4 plus range 1. Brenna at 8,1 is 4 + 3 = 7 tiles
        // away.
        aldric = deploy("Aldric", 4, 10);
        game.ai.rollSpread(1);
        runQueue();
        // He ends closer to Aldric than the 6 he started at, and farther from Brenna than 7.
        assertTrue(rusk.distanceToUnit(aldric) < 6);
        assertTrue(rusk.distanceToUnit(brenna) > 7);
        assertEquals(aldric.getMaxHp(), aldric.getHp());
        assertEquals(brenna.getMaxHp(), brenna.getHp());
    }

    /**
     * Every ally has moved, so no ally is left to measure the raider barracks from: Rusk holds the
     * first, and the reinforcement comes out of the free one that Aldric can reach.
     */
    @Test
    public void reinforcementsComeOutOfTheFreeBarracksWhenEveryAllyHasMoved() {
        game.pieces.clear();
        // Two side-2 barracks. Rusk stands on the one at 4,4, which leaves 4,8 free.
        game.pieces.placeObject(game.tileMap, (byte) 2, "Barracks", 4, 4);
        game.pieces.placeObject(game.tileMap, (byte) 2, "Barracks", 4, 8);
        unit("Rusk").setSpriteAt(game.tileMap, new Point(4, 4));
        for (Iterator i = game.board.iterator(); i.hasNext();) {
            ((Unit) i.next()).setAttackMode(true);
        }
        deploy("Aldric", 4, 6).setMoved(true);
        // A limit one above the present count of type-1 units allows one more.
        game.enemies.setLimit(game.board.countOfType(1) + 1);
        game.enemies.setBonus(100);
        // Only from here on does getPlayers answer with the AI.
        spawns = true;
        game.ai.rollSpread(1);
        runQueue();
        // The spawned unit stands in the free barracks at 4,8.
        assertEquals(1, game.board.unitAt(4, 8).getCamp());
    }
}
