/*
 * Melee attack skill that scales the caster's attack by 1.8 or 1.1 and passes the result to
 * game.rules.attack with an effect id chosen for the caster.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Melee single-target skill whose damage depends on the target's getRank value.
 */
public final class SkillHolySmite extends Skill
{
	private static SkillHolySmite instance = null;

	private SkillHolySmite(GameContext context, int level)
	{
		super(context);

		skillId = level;
		targetType = 1;
		active = true;
		range = 1;
		targets = 1;
		spCost = 28;
		name = "Holy Smite";
		description = "A powerful attack ignoring the opponent's defense. Inflicts vast damage on undead. (Pow).";
	}

	protected static SkillHolySmite getInstance(GameContext context, int level)
	{
		if (instance == null)
			instance = new SkillHolySmite(context, level);

		return instance;
	}
	@Override
	protected final void execute(Unit source, Point target)
	{
		try
		{
			Unit targetUnit = game.board.unitAt(target);
			// Rank 2 takes the larger multiplier: attack 30 gives 54, while any other rank gives
			// 33, both rounded down by integer division.
			int damage = targetUnit.getRank() == 2?
			source.getAttack() * 18/10 : source.getAttack() * 11/10;

			// The animation id comes from EffectFactory for this caster rather than from a fixed
			// number.
			game.rules.attack(source, targetUnit, damage, 
					4, EffectFactory.getEffectId(source), true, true, true);
		}
		catch (Exception e) {}
	}
}
