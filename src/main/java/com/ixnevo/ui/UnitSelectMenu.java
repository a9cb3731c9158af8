/*
 * Builds the skill menu for the selected unit and checks the pick. buildItems adds "Stay" with
 * value 6, then each non-bonus skill the unit's level has unlocked, valued 1, 2 and so on, then
 * blank fillers up to value 5. units keeps those skills in item order. itemColor grays choices
 * that cannot be used, and resultOf rejects them or assigns the chosen skill.
 */
package com.ixnevo.ui;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.skill.Skill;
import com.ixnevo.skill.SkillSlot;

import java.util.Iterator;
import java.util.Vector;

public final class UnitSelectMenu extends Menu {
    /**
     * Skills in the order they were added as items, so value v maps to elementAt(v - 1) in
     * resultOf and display index i maps to elementAt(i - 2) in itemColor.
     */
    private Vector units;

    private UnitSelectMenu(GameContext context) {
        super(context, 3, context.layout.centerX, context.layout.centerY, 14, context.layout.textFont);
    }

    public static UnitSelectMenu create(GameContext context) {
        return new UnitSelectMenu(context);
    }

    @Override
    protected final int itemColor(int index) {
        int color;
        // Indexes below 2 or above size + 1 have no skill behind them; for example, with three
        // skills only indexes 2, 3 and 4 are checked.
        if(index > this.units.size() + 1) {
            color = 14540253;
        }
        else if(index < 2) {
            color = 14540253;
        }
        else {
            Skill skill = (Skill)this.units.elementAt(index - 2);
            // Grayed when the cost exceeds max SP. Skill ids 23 and 62 are also grayed once
            // deployed allies reach the cap.
            if(skill.getSpCost() > this.game.rules.getSelectedUnit().getXp()) {
                color = 125269879;
            }
            else if(skill.getSkillId() == 23 || skill.getSkillId() == 62) {
                if(this.game.board.countFront() < this.game.allies.limit) {
                    color = 14540253;
                }
                else {
                    color = 125269879;
                }
            }
            else {
                color = 14540253;
            }
        }

        return color;
    }

    @Override
    protected final void buildItems() {
        this.units = new Vector();
        Unit selected = this.game.rules.getSelectedUnit();
        this.game.rules.getSelectedUnit().getSkills().reset();
        Iterator iterator = this.game.rules.getSelectedUnit().getSkills().iterator();
        this.addItem("Stay", 6, "/ac1.png");
        int count = 0;
        while(iterator.hasNext()) {
            SkillSlot slot = (SkillSlot)iterator.next();
            Skill skill = slot.getSkill();
            if(selected.getLevel() >= slot.level && !skill.isBonus()) {
                String icon;
                if(skill.getTargetType() == 1) {
                    icon = "/ac3.png";
                }
                else {
                    icon = "/ac2.png";
                }

                String label = skill.getName() + "  " + skill.getSpCost() + "/" + this.game.rules.getSelectedUnit().getXp();
                count = count + 1;
                this.addItem(label, count, icon);
                this.units.addElement(skill);
            }
        }

        // Pads the menu to five choices; for example, with two skills the fillers take values 3, 4
        // and 5.
        for(int slotIndex = count + 1; slotIndex <= 5; ++slotIndex) {
            this.addItem("", slotIndex, "/tt1.png");
        }
    }

    @Override
    protected final int resultOf() {
        int result = 6;
        int selected = super.resultOf();
        // Values of 0 and below, and the Stay value 6, pass through unchanged; all others are
        // checked against the skill list.
        if(selected > 0 && selected != result) {
            // A value beyond the list is a blank filler, such as 4 with two skills; it plays
            // /s12.mp3 and returns -2.
            if(selected > this.units.size()) {
                try {
                    this.game.audio.playSound("/s12.mp3");
                }
                catch(Exception e) {}

                result = -2;
            }
            else {
                Skill skill = (Skill)this.units.elementAt(selected - 1);
                if(skill.getSpCost() > this.game.rules.getSelectedUnit().getXp()) {
                    try {
                        this.game.audio.playSound("/s12.mp3");
                    }
                    catch(Exception e) {}

                    result = -2;
                }
                else {
                    // Only an affordable skill is stored on the selected unit before its value is
                    // returned.
                    this.game.rules.getSelectedUnit().setSkill(skill);
                    result = selected;
                }
            }
        }
        else {
            result = selected;
        }

        return result;
    }
}
