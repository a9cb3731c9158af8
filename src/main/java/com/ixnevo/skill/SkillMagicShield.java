/*
 * Support skill that adds an effect worth 7/12 of the caster's power to the target, cuts the
 * target's luck to 90%, and queues an animation showing the amount.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillMagicShield extends Skill
{
    private static SkillMagicShield instance = null;

	private SkillMagicShield(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 2;
		active = false;
		range = 1;
		targets = 1;
        spCost = 6;
        name = "Magic Shield";
        description = "Increases magic defense for 1 turn. (Pow).";
    }

	/**
	 * Returns the shared instance, which is created once with the first caller's arguments.
	 */
	protected static SkillMagicShield getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillMagicShield(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// Applies and shows 7/12 of Pow; Pow 24 gives 14.
			game.effects.addEffect(new Effect(targetUnit, source.getCamp(), (byte) 7, source.getPower()*7/12, 1));

			// Luck is lowered here, not raised: 25 becomes 22 after rounding down.
			int spiritHit = targetUnit.getLuck() * 90/100;
			targetUnit.setLuck(spiritHit);

			// The value shown is recomputed with the same formula, so it matches the applied
			// amount.
			game.actionQueue.queueAnimationAsync(200,
					targetUnit.getCol(), targetUnit.getRow(), null, null, null, false);
			game.actionQueue.queueAnimationAsync(4,
					targetUnit.getCol(), targetUnit.getRow(), "DMag%", new Integer(source.getPower()*7/12), new Boolean(true), false);
		}
		catch (Exception e) {}
    }
}
