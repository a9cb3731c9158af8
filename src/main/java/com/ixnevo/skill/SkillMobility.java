/*
 * Passive bonus skill that holds +1 move in bonusEffect; execute is empty, and range, targets and
 * SP cost stay at their default of zero.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillMobility extends Skill
{
	private static SkillMobility instance = null;

	private SkillMobility(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 2;
		active = false;
		bonus = true;
		bonusEffect = new UnitStats();
		bonusEffect.setMove(1);
        name = "Mobility";
        description = "Attribute Bonus: Move Range +1";
    }

	/**
	 * The first call builds the shared instance; context and level passed on later calls have no
	 * effect.
	 */
	protected static SkillMobility getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillMobility(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target){}
}
