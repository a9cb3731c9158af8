/*
 * Area attack skill with the same damage call as Firestorm, 70% of power, at a higher SP cost and
 * a larger targets value.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillInferno extends Skill
{
    private static SkillInferno instance = null;

	private SkillInferno(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 1;
		active = true;
		range = 3;
        targets = 3;
        spCost = 45;
        name = "Inferno";
        description = "Magical damage in a 3x3 square. (Pow).";
    }

	/**
	 * Lazily creates the shared instance.
	 */
	protected static SkillInferno getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillInferno(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// Power 45 gives 45*70/100 = 31; exceptions are dropped, so one failing tile does not
			// stop the others.
			game.rules.attack(source, targetUnit, source.getPower()*70/100,
			2, 105, false, true, true);
		}
		catch (Exception e) {}
    }
}
