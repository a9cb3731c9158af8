/*
 * Tries to remove debuffs from the unit on the target cell, using a success roll based on the
 * user's power. Luck is added before the roll, so the user gains it whether or not the cure works.
 * On failure only a plain animation is queued and the debuffs stay.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class Cure extends Skill
{
    private static Cure instance = null;

    // constructor
    private Cure(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 2;
        active = true;
        range = 3;
        targets = 1;
        spCost = 6;
        name = "Cure";
        description = "Chance to remove all attribute related debuffs from the target. (Pow)";
    }

    protected static Cure getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new Cure(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            Unit ally = game.board.unitAt(target);
            user.addLuck(user.getAttack());
            // success chance grows with the user's power
            if (RandomUtil.randomInRange(1, 100) > user.getPower() + 30)
            {
                game.actionQueue.queueAnimationAsync(0, ally.getCol(), ally.getRow(), null, null, null, false);
            }
            else
            {
                // Only a user with weapon type 5 gets the cast animation, and only on the success
                // path.
                if (user.getWeaponType() == 5)
                {
                    game.actionQueue.playCastAnimation(user, target);
                }
                game.actionQueue.queueAnimationAsync(205, ally.getCol(), ally.getRow(), null, null, null, false);
                game.effects.removeDebuffs(ally);
            }
        }
        catch (Exception ex)
        {
        }
    }
}
