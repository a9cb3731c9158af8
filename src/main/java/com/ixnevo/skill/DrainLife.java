/*
 * Calculates a magic hit on one unit up to three cells away, applies it through counterAttack, and
 * heals the user by part of the damage. The drained amount is fixed from the enemy's HP before the
 * hit is applied, so it cannot exceed what the enemy had.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Marker;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class DrainLife extends Skill
{
    private static DrainLife instance = null;

    // constructor
    private DrainLife(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 1;
        active = true;
        range = 3;
        targets = 1;
        spCost = 10;

        name = "Drain Life";
        description = "Magic based damage absorbing hit points from an opponent. (Pow).";

    }

    protected static DrainLife getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new DrainLife(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            Unit enemy = game.board.unitAt(target);
            Marker marker = game.rules.calculateAttack(user, enemy, user.getPower() * 2 / 3, 2, true);

            // half the damage, limited by the enemy's HP and by three times the user's max HP
            int hpDrained = Math.max(0, Math.min(Math.min(marker.index * 1 / 2, enemy.getHp()), user.getMaxHp() * 3 - user.getHp()));

            user.addLuck(hpDrained * 2 / 5);
            game.rules.counterAttack(user, enemy, marker.index, marker.active, 204, false, true);
            game.actionQueue.queueAnimationDeferred(4, user.getCol(), user.getRow(), "HP", new Integer(hpDrained), new Boolean(true), false);
            game.actionQueue.changeHp(user, hpDrained);
        }
        catch (Exception ex)
        {
        }
    }
}
