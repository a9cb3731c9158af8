/*
 * Plays a cast animation, makes one attack on the adjacent unit at the target cell, then adds
 * two-turn reductions to that unit's attack and power, each scaled by the user's power. Both
 * reductions are computed from the enemy's values after the attack. They are queued as deferred
 * number animations, attack first and then power.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class WeakeningBite extends Skill
{
    private static WeakeningBite instance = null;

    // constructor
    private WeakeningBite(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 1;
        active = true;
        range = 1;
        targets = 1;
        spCost = 7;
        name = "Weakening Bite";
        description = "Reduces an opponent's Atk and Pow value for 2 turns and inflict Atk based damage. (Pow, Atk).";
    }

    protected static WeakeningBite getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new WeakeningBite(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            Unit enemy = game.board.unitAt(target);
            // The cast animation is played for every user here, with no weapon-type check like the
            // one in Heal or Cure.
            game.actionQueue.playCastAnimation(user, target);
            game.rules.attack(user, enemy, user.getAttack(), user.getActionPoints(), EffectFactory.getEffectId(user), false, false, true);
            int atkDecrease = -(enemy.getAttack() * user.getPower()) / 100;
            // Enemy attack 30 and power 20 with user power 25 give -(750)/100 = -7 and -(500)/100
            // = -5. The final Effect argument 2 matches the two turns given in the description.
            int powDecrease = -(enemy.getPower() * user.getPower()) / 100;
            game.effects.addEffect(new Effect(enemy, user.getCamp(), (byte) 3, atkDecrease, 2));
            game.effects.addEffect(new Effect(enemy, user.getCamp(), (byte) 4, powDecrease, 2));
            game.actionQueue.queueAnimationDeferred(4, enemy.getCol(), enemy.getRow(), "Atk", new Integer(atkDecrease), new Boolean(true), false);
            game.actionQueue.queueAnimationDeferred(4, enemy.getCol(), enemy.getRow(), "Pow", new Integer(powDecrease), new Boolean(true), false);
        }
        catch (Exception ex)
        {
        }
    }
}
