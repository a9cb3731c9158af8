/*
 * Works like DrainLife but against an adjacent unit, with a stronger attack value, a larger share
 * drained and more luck. The attack is calculated first. The drained HP is then fixed from the
 * enemy's HP before counterAttack applies the damage, and the user's heal is queued last.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Marker;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class FeastOnBlood extends Skill
{
    private static FeastOnBlood instance = null;

    // constructor
    private FeastOnBlood(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 1;
        active = true;
        range = 1;
        targets = 1;
        spCost = 32;

        name = "Feast on blood";
        description = "Irresistable damage absorbing many hitpoints from an opponent. (Pow).";

    }

    protected static FeastOnBlood getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new FeastOnBlood(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            Unit enemy = game.board.unitAt(target);
            // Power 30 gives 30 * 13 / 10 = 39 as the attack value.
            Marker marker = game.rules.calculateAttack(user, enemy, user.getPower() * 13 / 10, 4, true);

            // two thirds of the damage, limited by the enemy's HP and by three times the user's max HP
            int hpDrained = Math.max(0, Math.min(Math.min(marker.index * 2 / 3, enemy.getHp()), user.getMaxHp() * 3 - user.getHp()));

            user.addLuck(hpDrained * 3 / 5);
            game.rules.counterAttack(user, enemy, marker.index, marker.active, EffectFactory.getEffectId(user), false, true);
            game.actionQueue.queueAnimationDeferred(4, user.getCol(), user.getRow(), "HP", new Integer(hpDrained), new Boolean(true), false);
            game.actionQueue.changeHp(user, hpDrained);
        }
        catch (Exception ex)
        {
        }
    }
}
