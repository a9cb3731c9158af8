/*
 * Deals a normal attack to the unit on the target cell, then gives it a one-turn attack reduction
 * scaled by the user's power and shows the change as a number animation. getInstance builds one
 * shared object on its first call and returns it after that. execute runs the damage, effect and
 * display steps in that order.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class CripplingShot extends Skill
{
    private static CripplingShot instance = null;

    // constructor
    private CripplingShot(GameContext g, int level)
    {
        super(g);
        skillId = level;
        targetType = 1;
        active = true;
        range = 4;
        targets = 1;
        spCost = 6;
        name = "Crippling Shot";
        description = "Reduces an opponent's attack value for 1 turn and inflicts normal damage. (Pow, Atk).";
    }

    protected static CripplingShot getInstance(GameContext g, int level)
    {
        if (instance == null)
        {
            instance = new CripplingShot(g, level);
        }

        return instance;
    }

    @Override
    protected final void execute(Unit user, Point target)
    {
        try
        {
            Unit enemy = game.board.unitAt(target);
            game.rules.attack(user, enemy, user.getAttack(), user.getActionPoints(), EffectFactory.getEffectId(user), true, true, true);
            // This is computed after the attack, so it uses the enemy's attack value at that
            // point. Integer division applies: enemy attack 40 and user power 25 give -(1000)/100
            // = -10.
            int atkDecrease = -(enemy.getAttack() * user.getPower()) / 100;
            game.effects.addEffect(new Effect(enemy, user.getCamp(), (byte) 3, atkDecrease, 1));
            game.actionQueue.queueAnimationAsync(4, enemy.getCol(), enemy.getRow(), "Atk", new Integer(atkDecrease), new Boolean(true), false);
        }
        catch (Exception ex)
        {
        }
    }
}
