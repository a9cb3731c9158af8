/*
 * Restores HP to the unit on an adjacent cell, capped by its missing HP, and gives the user luck
 * worth half the amount. Animations are queued before restoreHp is called with the final amount.
 * Unlike Heal, it has active set to false, range 1 and a smaller amount.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class FirstAid extends Skill
{
    private static FirstAid instance = null;

    // constructor
    private FirstAid(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 2;
        active = false;
        range = 1;
        targets = 1;
        spCost = 6;

        name = "First Aid";
        description = "Restores a small amount of hit points for one target. (Pow).";

    }

    protected static FirstAid getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new FirstAid(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            Unit ally = game.board.unitAt(target);
            // Power 10 with the ally at 30 of 40 HP gives min(15, 10) = 10, and then 5 luck.
            int hpRecovered = Math.min(user.getPower() + 5, ally.getMaxHp() - ally.getHp());
            // When HP is already above max, max minus HP is negative. This check resets the amount
            // to 0 so that the negative gap is not passed on to restoreHp.
            if (ally.getHp() > ally.getMaxHp())
            {
                hpRecovered = 0;
            }
            user.addLuck(hpRecovered / 2);
            
            if (user.getWeaponType() == 5)
            {
                game.actionQueue.playCastAnimation(user, target);
            }
            game.actionQueue.queueAnimationAsync(201, ally.getCol(), ally.getRow(), null, null, null, false);
            game.actionQueue.queueAnimationAsync(4, ally.getCol(), ally.getRow(), "HP", new Integer(hpRecovered), new Boolean(true), false);
            game.actionQueue.restoreHp(ally, hpRecovered);
        }
        catch (Exception ex)
        {
        }
    }
}
