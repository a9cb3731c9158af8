/*
 * Buff skill that adds two effects of the same size to the target and shows them with animations.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillHoldPosition extends Skill
{
	private static SkillHoldPosition instance = null;

	private SkillHoldPosition(GameContext context, int level)
	{
		super(context);

		skillId = level;
		targetType = 2;
		active = false;
		range = 0;
		targets = 1;
        spCost = 7;
        name = "Hold Position";
        description = "Increases physical and bow defense slightly for 1 turn. (Pow).";
    }

	/**
	 * Returns the lazily created shared instance.
	 */
	protected static SkillHoldPosition getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillHoldPosition(context, level);

		return instance;
	}

	@Override
	protected final void execute(Unit source, Point target)
	{
		try
		{
			Unit targetUnit = game.board.unitAt(target);

			// Integer division, so power 20 gives an increase of 6.
			int increase = source.getPower()/3;
			// Both effects are added with the same amount and the caster's camp, and they differ
			// only in their type byte.
			game.effects.addEffect(new Effect(targetUnit, source.getCamp(), (byte) 5, increase, 1));
			game.effects.addEffect(new Effect(targetUnit, source.getCamp(), (byte) 6, increase, 1));

			game.actionQueue.queueAnimationAsync(200,
					targetUnit.getCol(), targetUnit.getRow(), null, null, null, false);
			// The number shown is the same increase that was applied.
			game.actionQueue.queueAnimationAsync(4,
					targetUnit.getCol(), targetUnit.getRow(), "Def%", new Integer(increase), new Boolean(false), false);
		}
		catch (Exception e) {}
	}
}
