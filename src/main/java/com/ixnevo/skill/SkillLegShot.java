/*
 * Ranged attack skill that deals the caster's full attack, then adds an effect of minus 1 or 2 and
 * shows that value over the target.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class SkillLegShot extends Skill
{
	private static SkillLegShot instance = null;

    private SkillLegShot(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 1;
		active = true;
		range = 4;
		targets = 1;
        spCost = 6;
        name = "Leg Shot";
        description = "Decreases an opponent's movement range for 1 turn and inflicts normal damage. (Atk).";
    }

	/**
	 * Lazily creates the shared instance.
	 */
	protected static SkillLegShot getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillLegShot(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// If the attack call throws, the penalty below is never applied, because both share
			// one try block.
			game.rules.attack(source, targetUnit, source.getAttack(), source.getActionPoints(),
			 EffectFactory.getEffectId(source), true, true, true);
			
			//Reduce opponent's mobility
			int penalty = -RandomUtil.randomInRange(1, 2);
			// The roll is negated before use, so a roll of 2 stores -2 in the effect, and the same
			// value is displayed.
			game.effects.addEffect(new Effect(targetUnit, source.getCamp(), (byte) 9, penalty, 1));
			
			int col = targetUnit.getCol();
			int row = targetUnit.getRow();

			game.actionQueue.queueAnimationAsync( 4,
					col, row, "Mov", new Integer(penalty), new Boolean(true), false);
		}
		catch (Exception e) {}
    }
}
