/*
 * Single-target attack skill that calls game.rules.attack with 60% of the caster's power.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillHolyFire extends Skill
{
    private static SkillHolyFire instance = null;

	private SkillHolyFire(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 1;
		active = true;
        range = 3;
		targets = 1;
        spCost = 12;
        name = "Holy Fire";
        description = "Medium amount of holy damage that cannot be resisted. (Pow).";
    }

	/**
	 * Creates the shared instance on the first call; later calls return it unchanged.
	 */
	protected static SkillHolyFire getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillHolyFire(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// Rounded down, so power 23 gives 13. Exceptions are swallowed, so a failure here does
			// not stop applyToTargets.
			game.rules.attack(source, targetUnit, source.getPower()*60/100,
			4, 109, false, true, true);
		}
		catch (Exception e) {}
    }
}
