/*
 * Restores HP to one unit up to three cells away: up to three times the user's power, and no more
 * than the missing HP. It also grants the user luck worth three fifths of the amount. The steps
 * match FirstAid apart from the amount, range, luck share and active flag.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Heal extends Skill
{

    private static Heal instance = null;

    // constructor
    private Heal(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 2;
        active = true;
        range = 3;
        targets = 1;
        spCost = 7;

        name = "Heal";
        description = "Restores a large amount of hit points for one target. (Pow).";

    }

    protected static Heal getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new Heal(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            Unit ally = game.board.unitAt(target);
            // Power 12 with the ally at 10 of 50 HP gives min(36, 40) = 36, and then 36 * 3 / 5 =
            // 21 luck.
            int hpRecovered = Math.min(user.getPower() * 3, ally.getMaxHp() - ally.getHp());
            // Zeroes the amount when HP exceeds max, since the missing-HP term would then be
            // negative.
            if (ally.getHp() > ally.getMaxHp())
            {
                hpRecovered = 0;
            }
            user.addLuck(hpRecovered * 3 / 5);
            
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
