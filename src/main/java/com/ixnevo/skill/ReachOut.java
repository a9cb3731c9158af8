/*
 * Defines a long-range single-target attack at 70% of Atk, resolved by game.rules.attack on the
 * unit at the target point using the caster's action points.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class ReachOut extends Skill {
	
	private static ReachOut instance = null;
	
	private ReachOut(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 5;
		targets = 1;
		spCost = 3;
		name = "Reach out";
		description = "A long distance spear attack with 70% damage. (Atk).";
	}
	
	/**
	 * Returns one shared instance built on the first call; the cx and level passed to any later
	 * call are ignored.
	 */
	protected static ReachOut getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new ReachOut(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			// Atk 15 gives 105/10 = 10, because integer division drops the remainder.
			final int dmg = caster.getAttack()*7/10;
			
			game.rules.attack(caster, u, dmg, caster.getActionPoints(), EffectFactory.getEffectId(caster), false, true, true);
		} catch (Exception e) {}
	}
	
}
