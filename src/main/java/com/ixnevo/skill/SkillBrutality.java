/*
 * Passive bonus skill that holds +10 attack in its bonusEffect stats; its execute does nothing, so
 * its whole effect lies in bonusEffect.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillBrutality extends Skill
{
	private static SkillBrutality instance = null;

	private SkillBrutality(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 2;
		active = false;
		bonus = true;
		bonusEffect = new UnitStats();
		bonusEffect.setAttack(10);
        name = "Brutality";
        description = "Attribute Bonus: Atk +10";
    }

	/**
	 * Returns one shared instance; the context and level from the first call are kept, and later
	 * arguments are ignored.
	 */
	protected static SkillBrutality getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillBrutality(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target){}
}
