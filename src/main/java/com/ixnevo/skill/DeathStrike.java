/*
 * Makes one attack on the adjacent unit at the target cell. execute itself adds no extra effect or
 * check, and the shared object comes from getInstance.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class DeathStrike extends Skill
{
    private static DeathStrike instance = null;

    // constructor
    private DeathStrike(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 1;
        active = true;
        range = 1;
        targets = 1;
        spCost = 20;
        name = "Death Strike";
        description = "Kills instantly in case of a critical hit, if the opponent has the same or lower level. (Atk).";
    }

    protected static DeathStrike getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new DeathStrike(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            Unit enemy = game.board.unitAt(target);
            // Unlike CriticalStrike, the fourth argument is the constant 4 rather than the user's
            // action points, so it does not change from one user to another.
            game.rules.attack(user, enemy, user.getAttack(), 4, EffectFactory.getEffectId(user), true, true, true);
        }
        catch (Exception ex)
        {
        }
    }
}
