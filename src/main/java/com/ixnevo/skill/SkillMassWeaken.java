/*
 * Area debuff skill that lowers each target's attack by a share of that target's own attack set by
 * the caster's power, then shows the change after an animation.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillMassWeaken extends Skill
{
	private static SkillMassWeaken instance = null;

    private SkillMassWeaken(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 1;
		active = true;
		range = 3;
		targets = 3;
        spCost = 17;
        name = "Mass Weaken";
        description = "Reduces the attack strength of multiple opponents drastically for 1 turn.";
    }

	protected static SkillMassWeaken getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillMassWeaken(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{	
			Unit targetUnit = game.board.unitAt(target);
			// Half the caster's power acts as a percentage: attack 40 and power 30 give
			// -(40*30/2)/100 = -6.
			int penalty = -(targetUnit.getAttack() * source.getPower() / 2) / 100;
			// The effect carries the caster's camp and a negative amount; Meditate uses the same
			// type byte with a positive amount.
			game.effects.addEffect(new Effect(targetUnit, source.getCamp(), (byte) 3, penalty, 1));

			int col = targetUnit.getCol();
			int row = targetUnit.getRow();

			game.actionQueue.queueAnimationAsync( 206,
					col, row, null, null, null, true);

			game.actionQueue.queueAnimationDeferred( 4,
					col, row, "Atk", new Integer(penalty), new Boolean(true), true);
		}
		catch (Exception e) {}
    }
}
