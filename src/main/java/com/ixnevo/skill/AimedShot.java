/*
 * Defines a single-target attack skill that turns the caster's Atk into boosted damage and hands
 * it to game.rules.attack, which resolves the hit on the unit found at the target point.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class AimedShot extends Skill {
	
	private static AimedShot instance = null;
	
	private AimedShot(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 4;
		targets = 1;
		spCost = 8;
		name = "Aimed Shot";
		description = "Increased damage to one enemy. (Atk).";
	}
	
	protected static AimedShot getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new AimedShot(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			// Integer division truncates: Atk 10 gives 50/4 = 12, plus 2 for 14.
			final int dmg = caster.getAttack()*5/4 + 2;
			
			game.rules.attack(caster, u, dmg, caster.getActionPoints(), EffectFactory.getEffectId(caster), true, true, true);
		} catch (Exception e) {}
	}
	
}
