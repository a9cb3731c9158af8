/*
 * Melee attack skill that raises damage by half against one armor type and passes the caster's
 * action points into the attack call.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SkillLeatherBreak extends Skill
{
    private static SkillLeatherBreak instance = null;

	private SkillLeatherBreak(GameContext context, int level)
    {
        super(context);

        skillId = level;
		targetType = 1;
		active = true;
		range = 1;
		targets = 1;
        spCost = 9;
        name = "Leather Break";
        description = "Inflicts increased damage on leather wearers. (Atk).";
    }

	protected static SkillLeatherBreak getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillLeatherBreak(context, level);

		return instance;
	}

    @Override
    protected final void execute(Unit source, Point target)
    {
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// Armor type 8 gets attack*3/2, so attack 25 gives 37; every other armor type uses the
			// plain attack.
			int damage = targetUnit.getArmorType() == 8? source.getAttack()*3/2 : source.getAttack();
			// Exceptions are swallowed, which leaves applyToTargets to charge SP and finish the
			// action as usual.
			game.rules.attack(source, targetUnit, damage, source.getActionPoints(), 
			EffectFactory.getEffectId(source), true, true, true);
		}
		catch (Exception e) {}
    }
}
