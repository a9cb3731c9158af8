/*
 * Area attack skill that hits each target through game.rules.attack with 70% of the caster's
 * power.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillFirestorm extends Skill
{
    private static SkillFirestorm instance = null;

	private SkillFirestorm(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 1;
		active = true;
        range = 3;
		targets = 2;
        spCost = 13;
        name = "Firestorm";
        description = "Medium magical damage to multiple opponents. (Pow).";
    }

	/**
	 * Lazily creates the single shared instance.
	 */
	protected static SkillFirestorm getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillFirestorm(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// Integer math rounds down: power 23 gives 23*70/100 = 16. Any exception is swallowed,
			// so applyToTargets still moves on to the remaining tiles.
			game.rules.attack(source, targetUnit, source.getPower()*70/100,
			2, 105, false, true, true);
		}
		catch (Exception e) {}
    }
}
