/*
 * Stats screen for one unit: portrait, nine stat cells in two columns and, when the campaign's
 * shouldShow check passes for the battle stage, a paid training button. runTrainingLoop is a
 * blocking poll loop that adds the window to the scene, then handles tab, HUD, unit-switch,
 * training and focus touches. draw reads the unit field that the loop replaces under the scene
 * lock. Touching a stat cell maps it to a stat kind from 1 to 9 and moves the level-based bonus
 * from the old focus stat to the new one. slotY is used both to draw cells and to hit-test them,
 * which keeps the two aligned.
 */
package com.ixnevo.ui;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.battle.StatUtils;
import com.ixnevo.battle.Unit;
import com.ixnevo.graphics.gl.Button;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.ListCursor;
import com.ixnevo.pathfinding.TouchState;

public final class UnitStatsWindow extends CharacterBasePanel {
    /**
     * Static, so every instance shares one button. It is created by the first constructor only,
     * and setPosition in runTrainingLoop moves it for all instances.
     */
    private static Button focusButton = null;
    private Unit unit;
    /**
     * The left column is offset -10 and the right column 118 (-10 + 100 + 28). These match the
     * hit-test ranges listSeventhY-10 to +90 and listSeventhY+118 to +218.
     */
    private final int columnWidth;
    private final int leftX;
    private final int rightX;
    private Sprite normalBackground;
    private Sprite selectedBackground;

    protected UnitStatsWindow(GameContext game) {
        super(game);
        this.columnWidth = 100;
        this.leftX = -10;
        this.rightX = leftX + columnWidth + 28;
        if (focusButton == null) {
            focusButton = new Button(this.game, "bt16.png", Drawable.ORIGIN_TOP);
        }
        this.normalBackground = new TextureSprite(game, "stats_bg.png", false);
        this.selectedBackground = new TextureSprite(game, "stats_selected_bg.png", false);
    }

    /**
     * Draws one cell: a background 8 pixels left of the text (the selected variant when statKind
     * is the unit's focus), the label, a caption beneath it, and the value 5 pixels after the
     * label's end as returned by drawString.
     */
    private void drawStatRow(GL10 gl, int slot, int column, String label, String value, byte statKind, Unit unit) {
        if (unit.getFormation() == statKind) {
            selectedBackground.drawAt(gl, game.layout.listSeventhY + column - 8, slotY(slot) - 3);
        } else {
            normalBackground.drawAt(gl, game.layout.listSeventhY + column - 8, slotY(slot) - 3);
        }
        textRenderer.setColor(13938696);
        int labelEnd = textRenderer.drawString(gl, label, game.layout.listSeventhY + column, slotY(slot));
        textRenderer.setColor(125269879);
        String description;
        // The caption numbering matches the statSlot values used in focus hit-testing. Kinds
        // outside 1 to 9 get an empty caption.
        switch (statKind) {
            case 1:
                description = "Hit Points";
                break;
            case 2:
                description = "Skill Points";
                break;
            case 3:
                description = "Wpn Attack";
                break;
            case 4:
                description = "Skill Power";
                break;
            case 5:
                description = "Physical Def.";
                break;
            case 6:
                description = "Bow Defense";
                break;
            case 7:
                description = "Magical Def.";
                break;
            case 8:
                description = "Critical Chance";
                break;
            case 9:
                description = "Move Range";
                break;
            default:
                description = "";
                break;
        }
        textRenderer.drawString(gl, description,
                game.layout.listSeventhY + column,
                slotY(slot) + textRenderer.getCharHeight() - 3.0f);

        // The sign of the effect evaluation picks the value colour. Only a zero result falls
        // through to the focus highlight or the default colour.
        int comparisonResult = game.effects.evaluate(unit.getUniqueId(), statKind);
        if (comparisonResult < 0) {
            textRenderer.setColor(214589536);
        } else if (comparisonResult > 0) {
            textRenderer.setColor(8092646);
        } else if (unit.getFormation() == statKind) {
            textRenderer.setColor(7590259);
        } else {
            textRenderer.setColor(14540253);
        }
        textRenderer.drawString(gl, value, labelEnd + 5, slotY(slot));
    }

    /**
     * Example with 100 exp per level, 40 exp, bonus 50 and level 3: 60 remaining gives 60*4/10 =
     * 24, then 24 + (24/15)*2 = 26. A bonus of 25 or less halves the cost before the level term,
     * and a bonus of 200 or more multiplies it by 6/5 (24 becomes 28). For a unit at level 1 or
     * above that already has the full exp, the cost is zero or less and the minimum of 1 applies.
     */
    private static int trainingCost(Unit unit) {
        int expRemaining = Unit.getExpPerLevel() - unit.getExp();
        int cost = (expRemaining * 4) / 10;
        if (unit.getBonus() <= 25) {
            cost /= 2;
        } else if (unit.getBonus() >= 200) {
            cost = (cost * 6) / 5;
        }
        return Math.max(1, cost + (cost / 15) * (unit.getLevel() - 1));
    }

    /**
     * Blocking input loop. Returns the tab index when a tab is touched, 1 on the menu button,
     * and -1 on the back button. Every exit path removes this window from the scene.
     */
    public final int runTrainingLoop(Unit unit, ListCursor cursor) {
        // The value returned by moveTo becomes the displayed unit, so previous and next step from
        // this unit.
        this.unit = unit;
        // slotSpacing must be set before the first draw, because slotY, and with it every cell and
        // hit range, depends on it.
        slotSpacing = 7;
        focusButton.setPosition(122.0f, 368.0f);
        this.unit = (Unit) cursor.moveTo(this.unit);
        game.scene.add(this);
        game.hud.resetFlags();
        game.hud.showBottomButton();
        game.hud.showMiddleButton();
        game.hud.showMarker();
        while (true) {
            TouchState touch = game.input.poll();
            // A touched tab ends the loop with its index. The window is removed from the scene on
            // every return path.
            int exitCode = MenuController.hitTestTab(touch);
            if (exitCode >= 0) {
                game.scene.remove(this);
                return exitCode;
            }
            if (game.hud.onLeftTouch(touch)) {
                game.scene.remove(this);
                return 1;
            }
            // The middle button leaves the loop for the shared exit at the end, which also pops
            // the scene and returns -1.
            if (game.hud.onMiddleTouch(touch)) {
                break;
            }
            if (isLeftFrameTouched(touch)) {
                // The unit is swapped under the scene lock that draw's users share. The continue
                // skips the render request and the sleep for that pass.
                synchronized (game.scene.lock) {
                    this.unit = (Unit) cursor.previous();
                }
                continue;
            }
            if (isRightFrameTouched(touch)) {
                synchronized (game.scene.lock) {
                    this.unit = (Unit) cursor.next();
                }
                continue;
            }
            // Training needs a press on the focus button and a passing shouldShow check. Sound
            // failures are ignored so that training still proceeds.
            if (touch.isPressed() && focusButton.hitTest(touch) && game.campaign.shouldShow(game.battle.getStage())) {
                try {
                    game.audio.playSound("/s12.mp3");
                } catch (Exception ignored) {
                }
                String trainingMessage = this.unit.getTrainingMessage();
                // An empty training message means training is allowed. Otherwise the message is
                // shown and nothing changes.
                if (trainingMessage.equals("")) {
                    Unit subject = this.unit;
                    Unit instructor = this.unit.getLevelReference();
                    int cost = trainingCost(subject);
                    if (game.callbacks.confirm("Trainer " + instructor.getUniqueId(), "Pay " + cost + " gold for training?") == 1) {
                        // Gold is checked only after the player confirms. Too little gold shows a
                        // message and leaves the unit and the gold unchanged.
                        if (Unit.getGold() < cost) {
                            game.callbacks.showMessage("Info", "Not enough gold for training.");
                            continue;
                        }
                        try {
                            game.audio.playSound("/s9.mp3");
                        } catch (Exception ignored) {
                        }
                        // Gold is paid first. Exp is then set to the full threshold before
                        // levelUp, and resetUnit runs last.
                        Unit.setGold(Unit.getGold() - cost);
                        subject.setExp(Unit.getExpPerLevel());
                        subject.levelUp();
                        subject.resetUnit();
                    }
                    continue;
                }
                game.callbacks.showMessage("Info", trainingMessage);
                continue;
            }
            if (touch.isPressed()) {
                // map the touched cell to the stat whose focus it selects
                int statSlot = 0;
                int touchX = touch.startX;
                int touchY = touch.startY;
                // Rows span slot pairs 5–7, 7–9, 9–11, 12–14 and 14–16. The gap between 11 and 12
                // maps to nothing, and the right column has no 14–16 cell, matching the cells that
                // draw lays out.
                if (touchX >= game.layout.listSeventhY - 10 && touchX <= game.layout.listSeventhY - 10 + columnWidth) {
                    if (touchY >= slotY(5) && touchY < slotY(7)) {
                        statSlot = 1;
                    } else if (touchY >= slotY(7) && touchY < slotY(9)) {
                        statSlot = 3;
                    } else if (touchY >= slotY(9) && touchY < slotY(11)) {
                        statSlot = 8;
                    } else if (touchY >= slotY(12) && touchY < slotY(14)) {
                        statSlot = 5;
                    } else if (touchY >= slotY(14) && touchY < slotY(16)) {
                        statSlot = 6;
                    }
                } else if (touchX >= game.layout.listSeventhY + 118 && touchX <= game.layout.listSeventhY + 118 + columnWidth) {
                    if (touchY >= slotY(5) && touchY < slotY(7)) {
                        statSlot = 2;
                    } else if (touchY >= slotY(7) && touchY < slotY(9)) {
                        statSlot = 4;
                    } else if (touchY >= slotY(9) && touchY < slotY(11)) {
                        statSlot = 9;
                    } else if (touchY >= slotY(12) && touchY < slotY(14)) {
                        statSlot = 7;
                    }
                }
                // Focus changes require an ally, hasDuplicate and full HP, and the touched stat
                // must differ from the current focus. Each failed check shows its own message.
                if (statSlot != 0) {
                    if (!this.unit.isAlly()) {
                        game.callbacks.showMessage("Info", "Focus can be changed for Allies only.");
                    } else if (!this.unit.hasDuplicate()) {
                        game.callbacks.showMessage("Info", "Focus can be changed in the barracks only.");
                    } else if (this.unit.getHpPercent() < 100) {
                        game.callbacks.showMessage("Info", "Focus cannot be changed for wounded characters.");
                    } else if (this.unit.getFormation() != statSlot) {
                        Unit target = this.unit;
                        byte previousStat = target.getFormation();
                        // Example: moving focus from Atk (3) to Pow (4) subtracts nextThreshold(3,
                        // level) from Atk and adds nextThreshold(4, level) to Pow. resetUnit then
                        // runs.
                        StatUtils.applyStat(target, previousStat, -StatUtils.nextThreshold(previousStat, target.getLevel()));
                        target.setFormation((byte) statSlot);
                        StatUtils.applyStat(target, (byte) statSlot, StatUtils.nextThreshold((byte) statSlot, target.getLevel()));
                        this.unit.resetUnit();
                    }
                }
            }
            // Each pass that reaches this point requests a frame and sleeps 25 ms, which limits
            // polling to about 40 passes a second.
            game.surface.requestRender();
            try {
                Thread.sleep(25L);
            } catch (Exception ignored) {
            }
        }
        // Only the break from the middle button reaches this point.
        game.scene.remove(this);
        game.scene.pop();
        return -1;
    }

    @Override
    public final void draw(GL10 gl) {
        drawBackground(gl);
        game.hud.draw(gl);
        drawInfo(gl, unit);
        MenuController.drawArrow(gl);
        Unit currentUnit = this.unit;
        drawPortrait(gl, this.unit);
        drawStatRow(gl, 5, leftX, "HP", currentUnit.getHp() + " / " + currentUnit.getMaxHp(), (byte) 1, currentUnit);
        // The regeneration figure is shown under the HP cell only when it is positive.
        if (currentUnit.getRegen() > 0) {
            textRenderer.setColor(14540253);
            textRenderer.drawString(gl, "R:" + currentUnit.getRegen(), game.layout.listSeventhY + 63, slotY(5) + textRenderer.getCharHeight() - 3.0f);
        }
        drawStatRow(gl, 5, rightX, "SP", currentUnit.getXp() + " / " + currentUnit.getMaxXp(), (byte) 2, currentUnit);
        drawStatRow(gl, 7, leftX, "Atk", currentUnit.getAttack() + " " + typeLabel(currentUnit), (byte) 3, currentUnit);
        drawStatRow(gl, 7, rightX, "Pow", "" + currentUnit.getPower(), (byte) 4, currentUnit);
        drawStatRow(gl, 9, leftX, "Crit", currentUnit.getCrit() + "%", (byte) 8, currentUnit);
        drawStatRow(gl, 9, rightX, "Mov", "" + currentUnit.getMove(), (byte) 9, currentUnit);
        drawStatRow(gl, 12, leftX, "DPhy", currentUnit.getDodge() + "%", (byte) 5, currentUnit);
        drawStatRow(gl, 12, rightX, "DMag", currentUnit.getParry() + "%", (byte) 7, currentUnit);
        drawStatRow(gl, 14, leftX, "DBow", currentUnit.getCrit() + "%", (byte) 6, currentUnit);
        // The training line uses the normal colour when training is allowed and the other colour
        // when a training message exists.
        if (this.unit.getTrainingMessage().equals("")) {
            textRenderer.setColor(14540253);
        } else {
            textRenderer.setColor(125269879);
        }
        if (game.campaign.shouldShow(game.battle.getStage())) {
            // At layout.maxLevel it shows a fixed notice; otherwise the next level and its price,
            // e.g. level 3 at 26 gold reads "Level up to Lv.4 for 26 Gold".
            String msg = currentUnit.getLevel() == game.layout.maxLevel
                    ? "Maximum level reached."
                    : ("Level up to Lv." + (currentUnit.getLevel() + 1) + " for " + trainingCost(currentUnit) + " Gold");
            textRenderer.drawString(gl, msg, textRenderer.getCenteredX(msg), slotY(16) + 12);
            focusButton.draw(gl);
        }
        drawFrames(gl);
    }

    /**
     * Every slot row sits 26 pixels above the base layout. Drawing and hit-testing both go through
     * this method.
     */
    @Override
    protected final int slotY(int slot) {
        return super.slotY(slot) - 26;
    }
}
