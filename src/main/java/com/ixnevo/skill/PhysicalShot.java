/*
 * Defines a single-target attack skill dealing plain Atk damage through game.rules.attack; any
 * exception thrown while finding the target or resolving the attack is caught and ignored, so the
 * skill just ends there.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class PhysicalShot extends Skill {
	
	private static PhysicalShot instance = null;
	
	private PhysicalShot(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 4;
		targets = 1;
		spCost = 23;
		name = "Physical Shot";
		description = "An arrow inflicting Phy damage instead of Bow damage. (Atk).";
	}
	
	protected static PhysicalShot getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new PhysicalShot(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			final int dmg = caster.getAttack();
			
			// Unlike the sibling attack skills, this passes a fixed 1 where they pass the caster's
			// action points.
			game.rules.attack(caster, u, dmg, 1, EffectFactory.getEffectId(caster), true, true, true);
		} catch (Exception e) {}
	}
	
}
