/*
 * Self skill that marks the caster as moved on a roll of 90 or below out of 1 to 100, and
 * otherwise queues an animation at the caster's tile.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class SkillStealth extends Skill
{
	private static SkillStealth instance = null;

    private SkillStealth(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 2;
		active = true;
		range = 0;
		targets = 1;
        spCost = 5;
        name = "Stealth";
        description = "90% chance to hide in plain sight until the end of turn. Stealthy characters cannot be harmed.";
    }

	/**
	 * Returns the shared instance built by the first call.
	 */
	protected static SkillStealth getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillStealth(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		// On a failed roll only the animation is queued, and the caster's moved state stays as it
		// was.
		try
		{
			//Attempt to hide
			if (RandomUtil.randomInRange(1, 100) <= 90)
				source.setMoved(true);
			else
				game.actionQueue.queueAnimationAsync(0,
						source.getCol(), source.getRow(), null, null, null, false);
		}
		catch (Exception e) {}
    }
}
