/*
 * Attacks one unit up to ten cells away after first giving the user a one-turn effect sized to
 * lift critical chance to 100. The shared object is built once by getInstance, and execute adds
 * the effect before it resolves the attack.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class CriticalShot extends Skill
{
    private static CriticalShot instance = null;

    // constructor
    private CriticalShot(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 1;
        active = true;
        range = 10;
        targets = 1;
        spCost = 24;
        name = "Critical shot";
        description = "A shot with 100% critical chance at the cost of slightly decreased bow range. (Atk).";
    }

    protected static CriticalShot getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new CriticalShot(g, level);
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
            game.rules.attack(user, enemy, user.getAttack(), user.getActionPoints(), EffectFactory.getEffectId(user), false, true, true);
        }
        catch (Exception ex)
        {
        }
    }
}
