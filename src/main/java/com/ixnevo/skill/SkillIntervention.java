/*
 * Support skill that restores a target's missing HP, sets its luck to zero and marks it as moved,
 * then queues animations and a unit selection.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillIntervention extends Skill
{
	private static SkillIntervention instance = null;

    private SkillIntervention(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 2;
		active = true;
		range = 3;
		targets = 1;
        spCost = 32;
        name = "Intervention";
        description = "Fully heals target and makes it invisible for 1 turn. Ends the turn of the target automatically.";
    }

	protected static SkillIntervention getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillIntervention(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			targetUnit.setLuck(0);
			// The heal is the whole missing amount, so a unit at 12 of 40 HP gets 28.
			int increase = targetUnit.getMaxHp() - targetUnit.getHp();

			// HP above the maximum would give a negative amount, so nothing is healed then.
			if (targetUnit.getHp() > targetUnit.getMaxHp())
				increase = 0;

			// Marking the target as moved is what ends its turn here; applyToTargets also skips
			// moved units.
			targetUnit.setMoved(true);

			// This cast animation is played in addition to the one applyToTargets plays for the
			// same weapon type.
			if ( source.getWeaponType() == 5 )
				game.actionQueue.playCastAnimation(source, target);
			
			int col = targetUnit.getCol();
			int row = targetUnit.getRow();

			game.actionQueue.queueAnimationAsync( 201,
					col, row, null, null, null, false);
			game.actionQueue.queueAnimationAsync( 202,
					col, row, null, null, null, false);

			game.actionQueue.applyHpChange(targetUnit, increase);
			game.actionQueue.queueUnitSelect(targetUnit);
		}
		catch (Exception e) {}
    }
}
