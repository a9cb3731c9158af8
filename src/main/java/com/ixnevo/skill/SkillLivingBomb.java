/*
 * Self-destruct skill: each affected unit loses a random amount of HP, while the caster loses all
 * of its current HP.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class SkillLivingBomb extends Skill
{
    private static SkillLivingBomb instance = null;

	private SkillLivingBomb(GameContext context, int level)
    {
        super(context);

        skillId = level;
        targetType = 1;
		active = true;
        range = 0;
		targets = 2;
        spCost = 2;
        name = "Living Bomb";
        description = "The unit retreats instantly from battle with a loud bang (HP Max).";
    }

	protected static SkillLivingBomb getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillLivingBomb(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		// There is no try block here; applyToTargets only reaches this method for occupied tiles,
		// because this target type is not 3.
		Unit targetUnit = game.board.unitAt(target);
		
		// Damage is a negative HP change drawn between a quarter of the caster's current HP and
		// its max HP, so at 20 of 40 HP the roll runs from 5 to 40 and is then negated.
		int damage = -RandomUtil.randomInRange(source.getHp()/4, source.getMaxHp());

		//The caster loses all of its hit points
		if (targetUnit == source)
			damage = -source.getHp();

		game.actionQueue.queueAnimationAsync( 107,
				targetUnit.getCol(), targetUnit.getRow(), null, null, null, true);

		game.actionQueue.queueAnimationDeferred(3,
				targetUnit.getCol(), targetUnit.getRow(), new Integer(damage), new Boolean(false), null, true);

		//Apply damage
		game.actionQueue.applyHpChange(targetUnit, damage);
    }
}
