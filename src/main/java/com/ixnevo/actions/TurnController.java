/*
 * Drives one player unit's turn as a state machine that moves forward one step per advance call:
 * state 0 waits for a selectable ally under the cursor, state 1 handles moving, the unit menu or a
 * direct attack, and state 2 aims and checks the chosen skill. BoardRules holds the selected and
 * hovered units, and RangeOverlay draws and tests the highlights. An action that ends the unit's
 * turn marks it with enableAttackMode, returns to state 0 and queues a recolor. cancel steps back
 * one state, and resetUi clears every overlay panel.
 */
package com.ixnevo.actions;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Faction;
import com.ixnevo.campaign.NeighborOffsets;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.item.Layout;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;
import com.ixnevo.skill.Skill;
import com.ixnevo.skill.SkillFactory;
import com.ixnevo.ui.CharacterListScreen;
import com.ixnevo.ui.UnitSelectMenu;

public final class TurnController {

    /**
     * Turn step: 0 no unit selected, 1 unit selected, 2 skill targeting; read through getStep.
     */
    protected int state;
    protected int subState;
    protected GameContext game;
    protected BoardRules rules;
    protected Layout layout;
    private RangeOverlay rangeOverlay;

    /**
     * Cleared before the character list runs in an id 62 placement; if it is still null
     * afterwards, the placement is abandoned.
     */
    public String selectedName;

    public TurnController(GameContext g) {
        game = g;
        rules = game.rules;
        layout = game.layout;
        rangeOverlay = game.rangeOverlay;
        state = 0;
        subState = 0;
    }

    public final int getStep() {
        return state;
    }

    public final void setSubState(int sub) {
        subState = sub;
    }

    /**
     * Shows the unit's attack range with a normal cursor; state and selection are unchanged.
     */
    public final void executeUnit(Unit u) {
        game.cursor.showNormal();
        rangeOverlay.clearAll();
        rangeOverlay.addRange(u.getPosition(), u.getRange());
    }

    public final int getSubState() {
        return subState;
    }

    /**
     * Selects the unit in BoardRules first, since later states read it through getSelectedUnit.
     * addRange's clearing leaves moveTiles alone, so the move range and the attack range both stay
     * visible.
     */
    public final void commitAction(Unit u) {
        rules.selectUnit(u);
        rangeOverlay.showMoveRange(u);
        rangeOverlay.addRange(u.getPosition(), u.getRange());
        game.cursor.showNormal();
        game.callbacks.repaint();
    }

    public final void advance() {
        boolean finished;

        switch (state) {
            case 0:
                // An empty hover, a non-ally or a unit reporting isAttackMode is ignored, leaving
                // state at 0.
                Unit picked = rules.getHoveredUnit();
                if (picked == null || !picked.isAlly() || picked.isAttackMode()) {
                    break;
                }
                state = 1;
                commitAction(picked);
                game.hud.resetFlags();
                game.hud.showRightButton();
                break;
            case 1:
                Point cursorPos = game.cursor.getPosition();
                // Confirming on the unit's own tile opens the menu. Choice 6 ends the unit's turn
                // as a finished attack does, but without attacking. Any other positive choice
                // enters skill targeting, and zero or below keeps state 1.
                if (cursorPos.equals(rules.getSelectedUnit().getPosition())) {
                    game.cursor.showNormal();
                    int choice = UnitSelectMenu.create(game).run();
                    if (choice == 6) {
                        rules.getSelectedUnit().enableAttackMode();
                        state = 0;
                        resetUi();
                        game.actionQueue.queueUnitRecolor(rules.getSelectedUnit());
                        if (rules.getSelectedUnit().isHighlighted()) {
                            rules.getSelectedUnit().setHighlighted(false);
                        }
                    } else if (choice > 0) {
                        showHint(rules.getSelectedUnit());
                        state = 2;
                    }
                } else if (game.board.unitAt(cursorPos) == null) {
                    if (rangeOverlay.isInMoveRange(game.cursor.getPosition()) || !rangeOverlay.isInTargetRange(game.cursor.getPosition())) {
                        if (!rangeOverlay.isInMoveRange(game.cursor.getPosition())) {
                            game.cursor.showInvalid();
                        } else {
                            game.cursor.showMove();
                            if (!rules.getSelectedUnit().getPosition().equals(game.cursor.getPosition())) {
                                // The route given to the animation is the whole highlighted move
                                // set; overlays are cleared first, and the registration is queued
                                // after the animation.
                                Route path = rangeOverlay.collectMoveTiles();
                                if (path != null) {
                                    rangeOverlay.clearAll();
                                    game.actionQueue.queueUnitAnimate(rules.getSelectedUnit(), game.cursor.getPosition(), path);
                                    game.actionQueue.queueUnitRegister(rules.getSelectedUnit());
                                }
                            }
                        }
                    } else {
                        game.cursor.showAttack();
                    }
                } else if (game.callbacks.isConfirmPressed()) {
                    game.cursor.showAttack();
                    if (!rules.canAttack(rules.getSelectedUnit(), rules.getHoveredUnit())) {
                        game.cursor.showInvalid();
                    } else if (rules.getHoveredUnit() != rules.getSelectedUnit() && (Faction.getRelation(rules.getHoveredUnit().getCamp(), rules.getSelectedUnit().getCamp()) || game.callbacks.confirm("Query", "Really attack an Ally?") == 1)) {
                        rules.getSelectedUnit().enableAttackMode();
                        state = 0;
                        resetUi();
                        rules.attack(rules.getSelectedUnit(), rules.getHoveredUnit(), rules.getSelectedUnit().getPower(), rules.getSelectedUnit().getActionPoints(), EffectFactory.getEffectId(rules.getSelectedUnit()), true, true, false);
                        game.actionQueue.queueUnitRecolor(rules.getSelectedUnit());
                        if (rules.getSelectedUnit().isHighlighted()) {
                            rules.getSelectedUnit().setHighlighted(false);
                        }
                    }
                } else if (!rules.canAttack(rules.getSelectedUnit(), rules.getHoveredUnit())) {
                    game.cursor.showInvalid();
                } else {
                    game.cursor.showAttack();
                }
                break;
            case 2:
                // Each call redraws the area highlights at the cursor, using the skill's target
                // type as the shape and its target count as the size.
                game.cursor.showTarget();
                rangeOverlay.clearTargets();
                rangeOverlay.addAreaHighlights(rules.getSelectedUnit().getSkill().getTargetType(), game.cursor.getPosition(), rules.getSelectedUnit().getSkill().getTargets());
                if (game.callbacks.isConfirmPressed()) {
                    Skill skill = rules.getSelectedUnit().getSkill();
                    // Starts from success and clears finished on any failed rule; the first
                    // failure breaks out of the inner switch, skipping the later rules for that
                    // type.
                    finished = true;

                    // Out of range skips the whole type switch and the apply step, for every
                    // target type.
                    if (!NeighborOffsets.isInRange(rules.getSelectedUnit().getPosition(), game.cursor.getPosition(), skill.getRange())) {
                        finished = false;
                        game.cursor.showInvalid();
                    } else {
                        switch (skill.getTargetType()) {
                            // Type 1 needs an unmoved unit under the area highlights.
                            // Single-target skills also reject the user's own cell, and a hovered
                            // unit with a false getRelation is refused for ids 35 and 49 and asked
                            // about for the rest.
                            case 1:
                                if (!rangeOverlay.hasEnemyTarget()) {
                                    finished = false;
                                    break;
                                }
                                if (skill.getTargets() == 1) {
                                    if (rules.getSelectedUnit().getPosition().equals(game.cursor.getPosition())) {
                                        finished = false;
                                        break;
                                    }
                                    Unit target = rules.getHoveredUnit();
                                    if (target != null && !Faction.getRelation(target.getCamp(), rules.getSelectedUnit().getCamp())) {
                                        // These skill ids refuse friendly targets outright
                                        // instead of asking.
                                        if (skill.getSkillId() == 35 || skill.getSkillId() == 49) {
                                            game.callbacks.showMessage("Info", "'" + skill.getName() + "' cannot be used on allies.");
                                            finished = false;
                                            break;
                                        }
                                        if (game.callbacks.confirm("Query", "Really attack an Ally?") != 1) {
                                            finished = false;
                                            break;
                                        }
                                    }
                                }

                                // Id 2 needs a unit adjacent to the user, id 39 needs hasClearPath
                                // from user to cursor, and id 19 fails while the user stands on
                                // barracks or a palisade.
                                if (skill.getSkillId() == 2 && rules.findAdjacentUnit(rules.getSelectedUnit().getPosition()) == null) {
                                    finished = false;
                                    break;
                                }
                                if (skill.getSkillId() == 39 && !rules.hasClearPath(rules.getSelectedUnit().getPosition(), game.cursor.getPosition())) {
                                    finished = false;
                                    game.callbacks.showMessage("Info", "Free line of sight is required between attacker and opponent.");
                                    break;
                                }
                                if (skill.getSkillId() == 19 && (game.pieces.isBarracks(rules.getSelectedUnit().getCol(),
                                        rules.getSelectedUnit().getRow()) || game.pieces.isPalisade(
                                        rules.getSelectedUnit().getCol(), rules.getSelectedUnit().getRow()))) {
                                    finished = false;
                                    game.callbacks.showMessage("Info", "'" + skill.getName() + "' cannot be used on top of barracks or palisades.");
                                }
                                break;
                            // Type 2 has the same unmoved-unit rule. When the skill is the one
                            // createSkill returns for id 48, a hovered target must have a false
                            // getRelation and must not be on the user's cell.
                            case 2:
                                if (!rangeOverlay.hasEnemyTarget()) {
                                    finished = false;
                                    break;
                                }
                                if (rules.getSelectedUnit().getSkill() == SkillFactory.createSkill(game, 48)) {
                                    Unit target = rules.getHoveredUnit();
                                    if (target != null) {
                                        if (Faction.getRelation(target.getCamp(), rules.getSelectedUnit().getCamp())) {
                                            finished = false;
                                            game.callbacks.showMessage("Info", "You cannot sacrifice enemies.");
                                            break;
                                        }
                                        if (target.getPosition().equals(rules.getSelectedUnit().getPosition())) {
                                            finished = false;
                                            game.callbacks.showMessage("Info", "You cannot sacrifice yourself.");
                                            break;
                                        }
                                    }
                                }

                                // For these ids it is the cursor cell, not the user's, that must
                                // not be barracks or a palisade.
                                if ((skill.getSkillId() == 4 || skill.getSkillId() == 16 || skill.getSkillId() == 40 || skill.getSkillId() == 29)
                                        && (game.pieces.isBarracks(game.cursor.getCol(), game.cursor.getRow()) || game.pieces.isPalisade(
                                        game.cursor.getCol(), game.cursor.getRow()))) {
                                    finished = false;
                                    game.callbacks.showMessage("Info", "'" + skill.getName() + "' cannot be used on top of barracks or palisades.");
                                }
                                break;
                            // Type 3 places onto the cursor cell, which must be free. Ids 23 and
                            // 62 also fail once countFront reaches allies.limit (limit 5 with 5
                            // counted fails) or when the cell is barracks or a palisade.
                            case 3:
                                if (!game.rules.isTileFree(game.cursor.getCol(), game.cursor.getRow())) {
                                    finished = false;
                                    break;
                                }
                                if ((skill.getSkillId() == 23 || skill.getSkillId() == 62) && game.board
                                        .countFront() >= game.allies.limit) {
                                    finished = false;
                                    game.callbacks.showMessage("Info", "Maximum number of active Allies already reached.");
                                    break;
                                }
                                if ((skill.getSkillId() == 23 || skill.getSkillId() == 62) && (game.pieces
                                        .isBarracks(game.cursor.getCol(), game.cursor.getRow()) || game.pieces.isPalisade(game.cursor.getCol(), game.cursor.getRow()))) {
                                    finished = false;
                                    game.callbacks.showMessage("Info", "'" + skill.getName() + "' cannot be used on top of barracks or palisades.");
                                    break;
                                }
                                // Id 62 also needs at least one tile of kind 1 and a name picked
                                // in the character list. HUD flags are saved and restored around
                                // the list, and an empty pick shows the right button again while
                                // staying in state 2.
                                if (skill.getSkillId() == 62) {
                                    selectedName = null;
                                    if (game.pieces.tilesOfKind(1).size() == 0) {
                                        finished = false;
                                        game.callbacks.showMessage("Info",
                                                "The Ally faction doesn't have any barracks here.");
                                    } else {
                                        game.hud.saveFlags();
                                        new CharacterListScreen(game, game.allies, game.cursor.getPosition(),
                                                game.layout.textFont, true).runList();
                                        game.hud.restoreFlags();
                                        if (selectedName == null) {
                                            finished = false;
                                            game.hud.resetFlags();
                                            game.hud.showRightButton();
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // On success the unit is marked, the skill is applied at the cursor, the
                        // overlays are cleared and a recolor is queued, in that order.
                        if (finished) {
                            rules.getSelectedUnit().enableAttackMode();
                            rules.getSelectedUnit().getSkill().applyToTargets(rules.getSelectedUnit(), game.cursor.getPosition());
                            resetUi();
                            game.actionQueue.queueUnitRecolor(rules.getSelectedUnit());
                            if (rules.getSelectedUnit().isHighlighted()) {
                                rules.getSelectedUnit().setHighlighted(false);
                            }
                        }
                    }

                    // Only a completed skill returns to state 0; otherwise control reaches the
                    // cursor checks below and state stays 2.
                    if (finished) {
                        state = 0;
                        game.cursor.showNormal();
                        break;
                    }
                }
                // These override the target cursor set above. An out-of-range cursor, or a type 3
                // skill aimed at an occupied cell other than the user's own, shows invalid.
                if (!NeighborOffsets.isInRange(rules.getSelectedUnit().getPosition(), game.cursor.getPosition(), rules.getSelectedUnit().getSkill().getRange())) {
                    game.cursor.showInvalid();
                }
                if (rules.getSelectedUnit().getSkill().getTargetType() == 3 && !rules.getSelectedUnit().getPosition().equals(game.cursor.getPosition()) && game.board.unitAt(game.cursor.getPosition()) != null) {
                    game.cursor.showInvalid();
                }
            default:
                break;
        }
    }

    /**
     * The area highlight must come after addRange, which clears areaTiles; here a shape 1, size 1
     * highlight is drawn at the cursor.
     */
    public final void previewUnit(Unit u) {
        rangeOverlay.addRange(u.getPosition(), u.getRange());
        rangeOverlay.addAreaHighlights(1, game.cursor.getPosition(), 1);
        game.callbacks.repaint();
    }

    /**
     * From state 1, a unit marked as highlighted is handed back to the allies. Any other unit is put
     * back on the tile reported by getCursorTile.
     */
    public final void cancel() {
        // Canceling from state 2 returns to state 1, redraws the attack range and drops the chosen
        // skill; in state 0 nothing happens.
        switch (state) {
            case 1:
                state = 0;
                resetUi();
                if (rules.getSelectedUnit().isHighlighted()) {
                    game.allies.assignUnit(rules.getSelectedUnit());
                    rules.getSelectedUnit().setHighlighted(false);
                } else {
                    Point origin = rules.getCursorTile();
                    rules.setUnitPosition(rules.getSelectedUnit(), origin.getCol(), origin.getRow());
                }
                break;
            case 2:
                state = 1;
                rangeOverlay.clearAll();
                rangeOverlay.addRange(rules.getSelectedUnit().getPosition(), rules.getSelectedUnit().getRange());
                game.cursor.showNormal();
                rules.getSelectedUnit().setSkill((Skill) null);
                break;
            default:
        }
    }

    /**
     * Type 1 skills show their range with attack sprites. Others use addMoveRange, which for type
     * 3 keeps only free cells and the origin. Area highlights come last so the range build does
     * not clear them.
     */
    public final void showHint(Unit u) {
        if (u.getSkill().getTargetType() == 1) {
            rangeOverlay.addRange(u.getPosition(), u.getSkill().getRange());
        } else {
            rangeOverlay.addMoveRange(u.getPosition(), u.getSkill().getRange());
        }
        rangeOverlay.addAreaHighlights(rules.getSelectedUnit().getSkill().getTargetType(), game.cursor.getPosition(), rules.getSelectedUnit().getSkill().getTargets());
        game.cursor.showTarget();
    }

    /**
     * Clearing both ways empties all three overlay panels; with soft keys, the HUD is then reset
     * to its side and top buttons.
     */
    public final void resetUi() {
        rangeOverlay.clearMoveTiles();
        rangeOverlay.clearAll();
        game.callbacks.repaint();
        if (game.callbacks.usesSoftKeys()) {
            game.hud.resetFlags();
            game.hud.showSideButton();
            game.hud.showTopButton();
        }
    }

    public final void refresh() {
        game.callbacks.repaint();
    }

    /**
     * Delegates straight to the board, without touching the overlays or state.
     */
    public final void addUnit(Unit u) {
        game.board.addUnit(u);
    }
}
