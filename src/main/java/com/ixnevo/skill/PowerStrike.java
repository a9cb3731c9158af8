/*
 * Defines an adjacent single-target attack that adds two thirds of the caster's Pow to its Atk and
 * passes the sum to game.rules.attack along with the caster's action points.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class PowerStrike extends Skill {
	
	private static PowerStrike instance = null;
	
	private PowerStrike(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 1;
		targets = 1;
		spCost = 10;
		name = "Power Strike";
		description = "A powerful attack to one adjacent opponent. (Atk, Pow).";
	}
	
	protected static PowerStrike getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new PowerStrike(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			// Atk 10 and Pow 7 give 10 + 14/3 = 10 + 4 = 14, with the fraction truncated.
			final int dmg = caster.getAttack() + caster.getPower()*2/3;
			
			game.rules.attack(caster, u, dmg, caster.getActionPoints(), EffectFactory.getEffectId(caster), true, true, true);
		} catch (Exception e) {}
	}
	
}
