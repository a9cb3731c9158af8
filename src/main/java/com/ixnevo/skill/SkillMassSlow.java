/*
 * Area debuff skill that gives each affected target a negative effect rolled between 2 and that
 * target's own move value, then queues an animation and a deferred number popup.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class SkillMassSlow extends Skill
{
	private static SkillMassSlow instance = null;

    private SkillMassSlow(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 1;
		active = false;
		range = 3;
		targets = 3;
        spCost = 15;
        name = "Mass Slow";
        description = "Reduces movement range of multiple opponents drastically for 1 turn.";
    }

	/**
	 * Lazily creates the shared instance.
	 */
	protected static SkillMassSlow getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillMassSlow(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// A target with move 5 gets a penalty from -2 to -5, so units with more move can lose
			// more.
			int penalty = -RandomUtil.randomInRange(2, targetUnit.getMove());
			// This is the same effect type the leg skills use, added with the caster's camp.
			game.effects.addEffect(new Effect(targetUnit, source.getCamp(), (byte) 9, penalty, 1));
			
			int col = targetUnit.getCol();
			int row = targetUnit.getRow();

			game.actionQueue.queueAnimationAsync( 206,
					col, row, null, null, null, true);

			game.actionQueue.queueAnimationDeferred( 4,
					col, row, "Mov", new Integer(penalty), new Boolean(true), false);
		}
		catch (Exception e) {}
    }
}
