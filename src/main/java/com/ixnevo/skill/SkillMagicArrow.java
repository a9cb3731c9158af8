/*
 * Ranged attack skill that deals 75% of the caster's attack and passes a fixed 2 where Leg Shot
 * passes the caster's action points.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillMagicArrow extends Skill
{
    private static SkillMagicArrow instance = null;

	private SkillMagicArrow(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 1;
		active = true;
		range = 4;
		targets = 1;
        spCost = 24;
        name = "Magic Arrow";
        description = "Inflicts magical damage instead of bow damage. (75% Atk).";
    }

	/**
	 * Lazily creates the shared instance on the first call.
	 */
	protected static SkillMagicArrow getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillMagicArrow(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// Rounded down, so attack 30 gives 22. Exceptions are swallowed, so applyToTargets
			// still charges SP.
			game.rules.attack(source, targetUnit, source.getAttack()*75/100,
			2, EffectFactory.getEffectId(source), true, true, true);
		}
		catch (Exception e) {}
    }
}
