/*
 * Strikes one adjacent unit after giving the user a one-turn effect sized to lift critical chance
 * to 100. It matches CriticalShot step for step except for range 1, cost 18 and the first boolean
 * passed to attack, which is true here.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class CriticalStrike extends Skill
{
    private static CriticalStrike instance = null;

    // constructor
    private CriticalStrike(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 1;
        active = true;
        range = 1;
        targets = 1;
        spCost = 18;
        name = "Critical Strike";
        description = "A focused strike to one adjacent enemy with 100% critical chance. (Atk).";
    }

    protected static CriticalStrike getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new CriticalStrike(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            // raise the user's critical chance to 100 for this turn
            game.effects.addEffect(new Effect(user, user.getCamp(), (byte) 8, 100 - user.getMorale(), 1));
            Unit enemy = game.board.unitAt(target);
            game.rules.attack(user, enemy, user.getAttack(), user.getActionPoints(), EffectFactory.getEffectId(user), true, true, true);
        }
        catch (Exception ex)
        {
        }
    }
}
