/*
 * Melee counterpart of Leg Shot that deals full attack and always applies a fixed -1 effect,
 * reporting it through showMessage instead of a queued animation.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillLegStrike extends Skill
{
	private static SkillLegStrike instance = null;

    private SkillLegStrike(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 1;
		active = true;
		range = 1;
		targets = 1;
        spCost = 6;
        name = "Leg Strike";
        description = "Decreases an opponent's movement range for one turn and inflicts normal damage. (Atk).";
    }

	/**
	 * Returns the shared instance, which is created with the first caller's context and level.
	 */
	protected static SkillLegStrike getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillLegStrike(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// An exception from the attack call also skips the effect and the message, because
			// they share the try block.
			game.rules.attack(source, targetUnit, source.getAttack(), source.getActionPoints(),
			EffectFactory.getEffectId(source), true, true, true);
			// Fixed penalty of -1, unlike the random roll of the ranged version.
			game.effects.addEffect(new Effect(targetUnit, source.getCamp(), (byte) 9, -1, 1));
			
			int col = targetUnit.getCol();
			int row = targetUnit.getRow();

			game.actionQueue.showMessage( 4,
					col, row, "Mov", new Integer(-1), new Boolean(true));
		}
		catch (Exception e) {}
    }
}
