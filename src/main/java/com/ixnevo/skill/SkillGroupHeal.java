/*
 * Healing skill that restores up to three times the caster's power on each target and hands the HP
 * change to the action queue.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillGroupHeal extends Skill
{
    private static SkillGroupHeal instance = null;

	private SkillGroupHeal(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 2;
		active = true;
		range = 3;
		targets = 2;
        spCost = 21;
        name = "Group Heal";
        description = "Restores a medium amount of hit points for multiple units. (Pow).";
    }

	protected static SkillGroupHeal getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillGroupHeal(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// The heal is capped at the missing HP: power 10 on a unit at 25 of 40 HP gives
			// min(30, 15) = 15.
			int increase = Math.min(source.getPower()*3, targetUnit.getMaxHp() - targetUnit.getHp());

			// A unit above its maximum would produce a negative cap, so the heal is set to zero
			// instead.
			if (targetUnit.getHp() > targetUnit.getMaxHp())
				increase = 0;

			// The caster gains half the heal as luck, rounded down, so a heal of 15 gives 7.
			source.addLuck(increase/2);

			game.actionQueue.queueAnimationAsync( 201,
					targetUnit.getCol(), targetUnit.getRow(), null, null, null, true);
			game.actionQueue.queueAnimationDeferred( 4,
					targetUnit.getCol(), targetUnit.getRow(), "HP", new Integer(increase), new Boolean(true), true);

			game.actionQueue.applyHpChange(targetUnit, increase);
		}
		catch (Exception e) {}
    }
}
