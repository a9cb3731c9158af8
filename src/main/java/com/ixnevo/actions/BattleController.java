/*
 * Runs one battle's scripted scenario. startBattle resets the per-battle state and loads a
 * ScenarioLoader, and that loader's event list drives the rest. processEvent matches each incoming
 * event against the scenario events by getWidth and dispatches on getHeight: it places, moves,
 * heals or re-equips units, toggles faction hostility, or sets result. Once result is nonzero,
 * later calls return at once. Victory applies the width-4 reward events, defeat picks the
 * width-5/height-90 texts, and a LevelInfoPanel is shown unless battleMode is 0. startBattle must
 * run before processEvent and before any getter that reads scenario.
 */
package com.ixnevo.actions;

import com.ixnevo.battle.NameGenerator;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitFactory;
import com.ixnevo.campaign.Chapter;
import com.ixnevo.campaign.Faction;
import com.ixnevo.campaign.Stage;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.ui.LevelInfoPanel;
import com.ixnevo.cursor.LandscapeFactory;

import java.util.Enumeration;
import java.util.Vector;

public final class BattleController {
    /**
     * Names of units from victory events of height 54, joined with " and ". It is set to empty
     * only in the constructor, and afterwards it is only appended to; hasSummary reports whether
     * it holds anything.
     */
    protected String summary;

    private ScenarioLoader scenario;
    /**
     * Set to 1 only by a new-game startBattle or by setTurn. processEvent raises it by one on each
     * width-3 incoming event that leaves the battle undecided, and the width-3 conditions compare
     * event pars against it.
     */
    private int turn;
    /**
     * Stage number handed to the campaign checks and to LevelInfoPanel; while it is 0,
     * processEvent shows no result panel. It starts at 1.
     */
    private int battleMode;
    /**
     * 0 means not yet computed; getArmySize fills it and startBattle resets it.
     */
    private int cachedArmySize;
    private GameContext game;
    private String battleId;
    // 0 while the battle runs, above 0 on victory, -1 on defeat
    private int result;
    /**
     * Landscape taken from the current scenario; placement events of height 20 place units on it.
     */
    private TileMap map = null;

    /**
     * Set at the start of every processEvent and cleared by heights 91 and 92. Only while it is
     * still set does a width-1 incoming event end with resetSelection.
     */
    protected boolean needsRefresh;

    public BattleController(GameContext game) {
        this.game = game;
        battleMode = 1;
        summary = "";
    }


    //=================================================================
    private void healCharacter(Stage evt) {
        // Looks in the allies list first and falls back to the board. A name found in neither is
        // ignored, and a found unit gets luck 1000.
        Unit hero = game.allies.findByName(evt.getTitle());
        if (hero == null) {
            hero = game.board.findByName(evt.getTitle());
        }
        if (hero != null) {
            hero.setLuck(1000);
        }
    }

    //=================================================================
    private void moveCharacter(Stage evt) {
        // Only the enemies list is searched, and the unit is handed to retreatUnit with the
        // event's start position.
        Unit hero = game.enemies.findByName(evt.getTitle());
        if (hero != null) {
            game.enemies.retreatUnit(hero, evt.getStartPos());
        }
    }

    //=================================================================
    private void retireCharacter(Stage evt) {
        // Takes a unit from the board and hands it to the allies or the enemies list according to
        // isAlly; a missing name does nothing.
        Unit hero = game.board.findByName(evt.getTitle());
        if (hero != null) {
            if (hero.isAlly()) {
                game.allies.assignUnit(hero);
            } else {
                game.enemies.assignUnit(hero);
            }
        }
    }

    //=================================================================
    private void setPartyFlag(Stage evt) {
        // Par 1 marks the unit guarded and announces it joining, and any other par clears the
        // guard and announces it leaving. Both paths first reset state and skills; a name not on
        // the board shows an error instead.
        Unit hero = game.board.findByName(evt.getTitle());
        if (hero == null) {
            game.callbacks.showMessage("Error", "ACTION_SET_POOL_FLAG: Couldn't find character named " +
                    evt.getTitle());
        } else {
            hero.resetState();
            hero.setGuarded(evt.getPar() == 1);
            hero.skills.reset();
            if (evt.getPar() == 1) {
                game.callbacks.showMessage(hero.getUniqueId() + " joins the party.",
                        2000);
            } else {
                game.callbacks.showMessage(hero.getUniqueId() + " leaves the party.",
                        2000);
            }
        }
    }

    //=================================================================
    private void applyEvent(Stage event) {
        scenario.applyEvent(event);
    }

    //=================================================================
    private boolean allEnemiesDefeated() {
        // True when nothing is counted in the board's backline and no enemy is left to deploy.
        // Every width-3 conditions block and the width-2/6 check below use it.
        return (game.board.countBackline() == 0 && !game.enemies.canDeploy());
    }

    //=================================================================
    public final int getResult() {
        return result;
    }

    //*****************************************************************
    // BATTLE SETUP
    //*****************************************************************

    //=================================================================
    public final TileMap startBattle(String btlId, int btlMode, boolean newgame) {
        // Resets the per-battle state before loading. turn survives unless newgame is set, and
        // only a new game clears board and pieces and reloads names.
        map = null;
        battleId = btlId;
        battleMode = btlMode;
        result = 0;
        cachedArmySize = 0;
        if (newgame) {
            game.board.clear();
            game.pieces.clear();
            NameGenerator.loadAllNames();
            turn = 1;
        }
        // A loading failure reaches the caller, with the part and file that ScenarioLoader.load
        // names.
        scenario = new ScenarioLoader(game, btlId, btlMode, newgame);
        // load must run before getLandscape and before any processEvent, which reads
        // scenario.events.
        scenario.load();
        map = scenario.getLandscape();
        return map;
    }

    //=================================================================
    public final void setResult(int rst) {
        // Any nonzero value makes later processEvent calls return at once.
        result = rst;
    }

    //=================================================================
    public final void processEvent(Stage inevent) {
        // A decided battle does not process events again, so the music, reward and panel handling
        // below is not repeated by later events.
        if (result != 0) {
            return;
        }

        Stage evt = null;
        String msg = "", lastmsg = "";
        needsRefresh = true;

        // Each scenario event whose getWidth matches the incoming event's getWidth is checked
        // against it; several can fire for one incoming event, in list order. A copy is walked,
        // so an event removed on the way does not make the scan skip the next one.
        for (Enumeration e = ((Vector) scenario.events.clone()).elements(); e.hasMoreElements(); ) {
            evt = (Stage) e.nextElement();
            if (evt.getWidth() == inevent.getWidth()) {
                // leaving with a message skips the reset of msg
                dispatch:
                switch (inevent.getWidth()) {
                    // For width-1 incoming events, every matching scenario event runs by its
                    // height, with no title or par check against the incoming event. None of these
                    // heights sets a message.
                    case 1:
                        switch (evt.getHeight()) {
                            case 4:
                                game.camera.clearFollow();
                                applyEvent(evt);
                                break;
                            case 10:
                                setPartyFlag(evt);
                                break;
                            case 19:
                                // Disables the named ally for 1000 turns; only the allies list is
                                // searched.
                                Unit hero = game.allies.findByName(evt.getTitle());
                                if (hero != null) {
                                    hero.setDisabledTurns(1000);
                                }
                                break;
                            case 20:
                                hero = game.allies.findByName(evt.getTitle());
                                // placeUnit returns 0 on success. Codes 1 to 4 become the error
                                // texts below, and any other nonzero code prints "OK".
                                int res = game.allies.placeUnit(hero, map, evt.getStartPos());
                                if (res != 0) {
                                    game.callbacks.showMessage("Error", "Activation error for " + evt.getTitle() +
                                            ": " +
                                            ((res == 1) ? "Max active limit reached" : ((res == 2) ? "Character is wounded yet" : ((res == 3) ? "Char is NULL" : ((res == 4) ? "Char has just finished his turn." : "OK")))));
                                }
                                break;
                            case 21:
                                moveCharacter(evt);
                                break;
                            case 22:
                                retireCharacter(evt);
                                break;
                            case 23:
                                game.callbacks.markTile(evt.getStartPos());
                                break;
                            case 30:
                                healCharacter(evt);
                                break;
                            case 31:
                                // Searches the board first, then the enemies list, and gives the
                                // unit a move target at the start position.
                                hero = game.board.findByName(evt.getTitle());
                                if (hero == null) {
                                    hero = game.enemies.findByName(evt.getTitle());
                                }
                                if (hero != null) {
                                    hero.setMoveTarget(evt.getStartPos());
                                }
                                break;
                            case 32:
                                hero = game.board.findByName(evt.getTitle());
                                if (hero != null) {
                                    hero.setHp(evt.getPar());
                                }
                                break;
                            case 40:
                                // Par 0 changes the allies' neutral-hostility flag and par 1 the
                                // enemies'; other pars change nothing. Height 41 does the same
                                // with false.
                                if (evt.getPar() == 0) {
                                    Faction.setAllyNeutralHostile(true);
                                }
                                if (evt.getPar() == 1) {
                                    Faction.setEnemyNeutralHostile(true);
                                }
                                break;
                            case 41:
                                if (evt.getPar() == 0) {
                                    Faction.setAllyNeutralHostile(false);
                                }
                                if (evt.getPar() == 1) {
                                    Faction.setEnemyNeutralHostile(false);
                                }
                                break;
                            case 51:
                                hero = game.board.findByName(evt.getTitle());
                                if (hero == null) {
                                    hero = game.allies.findByName(evt.getTitle());
                                }
                                if (hero == null) {
                                    hero = game.enemies.findByName(evt.getTitle());
                                }
                                if (hero != null) {
                                    // The start position carries two numbers: its column is the
                                    // item kind passed to kindToSlot and equipItem, and its row is
                                    // the item type. Whatever occupies that slot is unequipped
                                    // through the player first.
                                    byte lvl = (byte) evt.getStartPos().getCol();
                                    byte typ = (byte) evt.getStartPos().getRow();
                                    game.player.unequipItem(hero, hero.slots[ItemInventory.kindToSlot(lvl)].type, hero.slots[ItemInventory.kindToSlot(lvl)].level);
                                    ItemInventory.equipItem(hero, lvl, typ);
                                }
                                break;
                            case 91:
                                // Clearing needsRefresh skips the final resetSelection, then a
                                // turn begins.
                                needsRefresh = false;
                                game.callbacks.beginTurn();
                                break;
                            case 92:
                                needsRefresh = false;
                                // Result 2 counts as a victory for the music, loot and rewards,
                                // which test result > 0. No LevelInfoPanel is shown for it,
                                // because the panel appears only for 1 and -1.
                                result = 2;
                                break;
                        }
                        msg = "";
                        break;
                    case 2:
                        switch (evt.getHeight()) {
                            // Height 1: defeating the named target wins. Otherwise, par 1 means
                            // winning by wiping out the enemy.
                            case 1:
                                if (evt.getTitle().equals(inevent.getTitle())) {
                                    result = 1;
                                    msg = "You have defeated " + inevent.getTitle() + ".";
                                    break dispatch;
                                } else if (evt.getPar() == 1) {
                                    // Unlike allEnemiesDefeated, this check calls board.countRanged()
                                    // rather than countBackline().
                                    if ((game.board.countRanged() == 0 && !game.enemies.canDeploy())) {
                                        result = 1;
                                        msg = "You defeated all enemies.";
                                        break dispatch;
                                    }
                                }
                                break;
                            case 3:
                                // Height 3: a loss when the incoming title matches, or when the
                                // event and incoming pars are equal.
                                if (evt.getTitle().equals(inevent.getTitle())) {
                                    result = -1;
                                    msg = inevent.getTitle() + " was defeated.";
                                    break dispatch;
                                } else if (evt.getPar() == inevent.getPar()) {
                                    result = -1;
                                    msg = inevent.getTitle() + " was defeated.";
                                    break dispatch;
                                }
                                break;
                            case 4:
                                if (evt.getTitle().equals(inevent.getTitle())) {
                                    applyEvent(evt);
                                }
                                break;
                            case 7:
                                if (evt.getPar() == inevent.getPar()) {
                                    // Only a return of 0 from countOfType for this faction counts
                                    // as that faction being wiped out.
                                    if (game.board.countOfType(inevent.getPar()) == 0) {
                                        result = -1;
                                        msg = "Faction " + Faction.getFactionName(inevent.getPar()) + " was defeated.";
                                        break dispatch;
                                    }
                                }
                                break;
                        }
                        msg = "";
                        break;
                    case 3:
                        // an applied event skips the check for defeated opponents
                        conditions:
                        {
                            switch (evt.getHeight()) {
                                case 1:
                                    // Survival win, reached when the event's par equals the
                                    // current turn and the player still has front units on the
                                    // board or allies to deploy. For par 5 on turn 5 the text is
                                    // "Your army survived for 5 turns."; on turn 1 it is "None".
                                    if (evt.getPar() == turn &&
                                            (game.board.countFront() != 0 || game.allies.canDeploy())) {
                                        result = 1;
                                        if (turn == 1) {
                                            msg = "None";
                                        } else {
                                            msg = "Your army survived for " + turn + " turns.";
                                        }
                                        break dispatch;
                                    }
                                    break;
                                case 3:
                                    // Loss when the deadline turn arrives and the named unit is
                                    // either not on the board or still has hp above 0.
                                    if (evt.getPar() == turn) {
                                        Unit chr = game.board.findByName(evt.getTitle());
                                        if (chr == null || chr.getHp() > 0) {
                                            result = -1;
                                            msg = evt.getTitle() + " undefeated after " + turn + " turns.";
                                            break dispatch;
                                        }
                                    }
                                    break;
                                case 4:
                                    // Heights 4 and 30 fire when the incoming par equals the event
                                    // par; height 21 fires when the event par equals the turn.
                                    if (inevent.getPar() == evt.getPar()) {
                                        applyEvent(evt);
                                        break conditions;
                                    }
                                    break;
                                case 30:
                                    if (inevent.getPar() == evt.getPar()) {
                                        healCharacter(evt);
                                        break conditions;
                                    }
                                    break;
                                case 21:
                                    if (evt.getPar() == turn) {
                                        moveCharacter(evt);
                                        break conditions;
                                    }
                                    break;
                                case 6:
                                    Unit acChar = game.board.findByName(evt.getTitle());
                                    // Height 6: a loss when the named unit stands at the event's
                                    // start position.
                                    if (acChar != null && evt.getStartPos().equals(acChar.getPosition())) {
                                        result = -1;
                                        msg = acChar.getUniqueId() + " reached (" + acChar.getCol() + "," + acChar.getRow() + ").";
                                        break dispatch;
                                    }
                                    break;
                            }
                            // Every matching width-3 event that did not break out reaches this
                            // check, including heights with no case and heights 1, 3 and 6 whose
                            // condition failed.
                            if (allEnemiesDefeated()) {
                                result = 1;
                                msg = "All opponents defeated.";
                                break dispatch;
                            }
                        }
                        msg = "";
                        break;
                    case 7:
                        switch (evt.getHeight()) {
                            case 2:
                                Unit acChar = game.board.findByName(evt.getTitle());
                                // Height 2: victory when the named unit stands at the target tile.
                                if (acChar != null && evt.getStartPos().equals(acChar.getPosition())) {
                                    result = 1;
                                    msg = acChar.getUniqueId() + " reached (" + acChar.getCol() + "," + acChar.getRow() + ").";
                                    break dispatch;
                                }
                                break;
                            case 5:
                                acChar = game.board.findByName(evt.getTitle());
                                // Height 5 fires once. When the unit is on the tile, the event is
                                // applied and removed from scenario.events, so later calls no
                                // longer match it.
                                if (acChar != null && evt.getStartPos().equals(acChar.getPosition())) {
                                    applyEvent(evt);
                                    scenario.events.removeElement(evt);
                                }
                                break;
                        }
                        msg = "";
                        break;
                }
            }
            // lastmsg keeps the last non-empty message of the scan, so a later message replaces an
            // earlier one.
            if (!msg.equals("")) {
                lastmsg = msg;
            }
            // Only a defeat stops the scan. After a victory, later events still run and can turn
            // the result into -1, so a loss found in the same call overrides a win.
            if (result == -1) {
                break;
            }
        }

        // Incoming widths 2 and 6 also check the whole board. Losing every front unit with no ally
        // left to deploy is a defeat even if the scan set a victory, and the enemy-wipe victory
        // applies only while the result is still 0.
        if (inevent.getWidth() == 2 ||
                inevent.getWidth() == 6) {
            if (result != -1 && (game.board.countFront() == 0 && !game.allies.canDeploy())) {
                result = -1;
                lastmsg = "Your entire army was defeated.";

            }
            if (result == 0 && allEnemiesDefeated()) {
                result = 1;
                lastmsg = "You defeated all opponents.";
            }
        }

        // The music is restarted in menu mode on any finished result, victory or defeat alike.
        if (result != 0) {
            game.audio.stopMusic();
            MusicManager.setMenuMode();
            game.audio.startMusic();
        }

        // Positive results, 1 or 2, end the turn and then run every width-4 scenario event as a
        // reward, in list order.
        if (result > 0) {
            game.callbacks.showMessage("** VICTORY **", 2000);
            game.callbacks.endTurn();
            //get loot
            for (Enumeration e = scenario.events.elements(); e.hasMoreElements(); ) {
                evt = (Stage) e.nextElement();
                if (evt.getWidth() == 4) {
                    switch (evt.getHeight()) {
                        case 10:
                            setPartyFlag(evt);
                            break;
                        case 22:
                            retireCharacter(evt);
                            break;
                        case 4:
                            game.camera.clearFollow();
                            applyEvent(evt);
                            break;
                        case 50:
                            // Height 50 adds an item whose two bytes come from the start
                            // position's column and row.
                            game.player.addItem((byte) evt.getStartPos().getCol(), (byte) evt.getStartPos().getRow());
                            break;
                        case 52:
                            Unit.addGold(evt.getPar());
                            break;
                        case 53:
                            String callerName = evt.getTitle();
                            Point dest = evt.getStartPos();
                            // Height 53 moves the named unit onto the start position. Any unit
                            // already there is taken off the board; it is first returned to the
                            // allies or enemies list only if it is guarded or a flier.
                            Unit tmpChar = game.board.unitAt(dest);
                            if (tmpChar != null) {
                                if (tmpChar.isGuarded() || tmpChar.isFlier()) {
                                    if (tmpChar.isAlly()) {
                                        game.allies.addUnit(tmpChar);
                                    } else {
                                        game.enemies.addUnit(tmpChar);
                                    }
                                }
                                game.board.removeUnit(tmpChar);
                            }
                            // A named unit on the board leaves attack mode, and its sprite moves
                            // only if it is elsewhere. Otherwise the name is looked up in the
                            // allies and then the enemies list and retreated to the tile.
                            tmpChar = game.board.findByName(callerName);
                            if (tmpChar != null) {
                                tmpChar.setAttackMode(false);
                                if (!tmpChar.getPosition().equals(dest)) {
                                    tmpChar.moveSprite(dest.getCol(), dest.getRow());
                                }
                            } else {
                                if (tmpChar == null) {
                                    tmpChar = game.allies.findByName(evt.getTitle());
                                    game.allies.retreatUnit(tmpChar, dest);
                                }
                                if (tmpChar == null) {
                                    tmpChar = game.enemies.findByName(evt.getTitle());
                                    game.enemies.retreatUnit(tmpChar, dest);
                                }
                            }
                            break;
                        case 54:
                            // Height 54 records the par as a selected id in the campaign entry and
                            // appends the unit's name to summary. For two such events naming A and
                            // then B, summary becomes "A and B".
                            getRecord().addSelectedId((byte) evt.getPar());
                            if (summary.length() == 0) {
                                summary = UnitFactory.loadUnitSpec(game, (byte) evt.getPar()).name;
                            } else {
                                summary += " and " + UnitFactory.loadUnitSpec(game, (byte) evt.getPar()).name;
                            }
                            break;
                    }
                }
            }
            //get rewards
            if (game.campaign.shouldShow(battleMode) || game.campaign.isLost(battleMode)) {
                getRecord().markAvailable(battleMode);
                getRecord().status++;
            }
        }

        if (result == -1) {
            game.callbacks.showMessage("** DEFEAT **", 2000);
            // On defeat, the texts of width-5, height-90 events become spawnPairs for the defeat
            // panel; when there are several such events, the last in the list wins.
            for (Enumeration e = scenario.events.elements(); e.hasMoreElements(); ) {
                evt = (Stage) e.nextElement();
                if (evt.getWidth() == 5 &&
                        evt.getHeight() == 90) {
                    scenario.spawnPairs = evt.getTexts();
                }
            }
        }

        // Mode 0 shows no panel, and result 2 shows none either.
        if (battleMode != 0) {
            if (result == -1) {
                new LevelInfoPanel(game, battleMode, scenario.getTitle(), "DEFEAT", lastmsg, scenario.spawnPairs, null).show();
            }
            if (result == 1) {
                new LevelInfoPanel(game, battleMode, scenario.getTitle(), "Victory", lastmsg, null, scenario.rewards).show();
            }
        }

        // A width-3 incoming event ends the turn only while the battle is undecided. The count
        // rises after the width-3 checks above have compared against the old turn.
        if (inevent.getWidth() == 3 && result == 0) {
            turn++;
            game.callbacks.showMessage("Turn End", 500);
            game.callbacks.endTurn();
            game.callbacks.resetSelection();
        }

        if (inevent.getWidth() == 1 && needsRefresh) {
            game.callbacks.resetSelection();
        }
    }


// GETTERS & SETTERS

    //=================================================================
    public final int getTurn() {
        return turn;
    }

    //=================================================================
    public final void setTurn(int value) {
        turn = value;
    }

    //=================================================================
    public final void setBattleMode(int value) {
        battleMode = value;
    }

    //=================================================================
    public final byte[] getSnapshot() {
        return scenario.getExtraData();
    }

    //=================================================================
    public final int getArmySize() {
        // 0 marks the cache as empty, so a computed size of 0 is recomputed on each call. A
        // scenario difficulty of 0 falls back to the allies' average level; any other difficulty,
        // say 4, is returned as 4.
        if (cachedArmySize == 0) {
            if (scenario.getDifficulty() == 0) {
                cachedArmySize = game.allies.averageLevel();
            } else {
                cachedArmySize = scenario.getDifficulty();
            }
        }
        return cachedArmySize;
    }

    //=================================================================
    public final TileMap getCurrentMap() {
        // Builds a new map through LandscapeFactory on every call rather than returning the map
        // field.
        return LandscapeFactory.create(game);
    }

    //=================================================================
    public final void cleanup() {
        // Objectives are shown for every scene but the camp (mode 0).
        if (!game.campaign.shouldShow(battleMode)) {
            scenario.showObjectives(false);
        }
    }

    //=================================================================
    public final String getSaveName() {
        return battleId;
    }

    //=================================================================
    public final Chapter getRecord() {
        // The campaign entry keyed by the id passed to startBattle; victory rewards and selected
        // ids are written to it.
        return game.campaign.getEntry(battleId);
    }

    //=================================================================
    public final int getStage() {
        return battleMode;
    }

    //=================================================================
    public final void retreat() {
        // A retreat ends the battle unwon, as a defeat does.
        result = -1;
        // Picks the defeat texts the same way processEvent does, with the last matching event
        // winning. Unlike processEvent, the panel is shown whatever battleMode is, and the music
        // is not switched.
        for (Enumeration e = scenario.events.elements(); e.hasMoreElements(); ) {
            Stage evt = (Stage) e.nextElement();
            if (evt.getWidth() == 5 &&
                    evt.getHeight() == 90) {
                scenario.spawnPairs = evt.getTexts();
            }
        }

        new LevelInfoPanel(game, battleMode, scenario.getTitle(), "Retreat", "You retreated from battle.", scenario.spawnPairs, null).show();
    }

    //=================================================================
    public final void clearEvents() {
        // With no events left, later processEvent calls match nothing and a victory grants no
        // width-4 rewards. Only the width-2/6 army checks and the turn handling still act.
        scenario.events.removeAllElements();
    }

    //=================================================================
    public final boolean hasSummary() {
        return (summary.length() != 0);
    }

    //=================================================================
    public final int getRoundCount() {
        // Returns scenario.reward unchanged.
        return scenario.reward;
    }

}
