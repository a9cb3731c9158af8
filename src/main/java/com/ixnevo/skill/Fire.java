/*
 * Makes one magic attack on a unit up to three cells away. It uses 90 percent of the user's power
 * as the attack value and passes the fixed effect id 105 instead of the user's own id from
 * EffectFactory.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Fire extends Skill
{
    private static Fire instance = null;

    // constructor
    private Fire(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 1;
        active = true;
        range = 3;
        targets = 1;
        spCost = 7;

        name = "Fire";
        description = "Heavy magical damage to one opponent. (Pow).";
    }

    protected static Fire getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new Fire(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            Unit enemy = game.board.unitAt(target);
            // Integer math truncates, so power 25 gives 2250 / 100 = 22.
            game.rules.attack(user, enemy, user.getPower() * 90 / 100, 2, 105, false, true, true);
        }
        catch (Exception ex)
        {
        }
    }
}
