/*
 * Defines an adjacent single-target attack whose damage depends on the target's armor type, read
 * from the unit at the target point before game.rules.attack resolves the hit.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class PlateBreak extends Skill {
	
	private static PlateBreak instance = null;
	
	private PlateBreak(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 1;
		targets = 1;
		spCost = 18;
		name = "Plate Break";
		description = "Inflicts increased damage on plate wearers. (Atk).";
	}
	
	protected static PlateBreak getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new PlateBreak(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		try {
			final Unit u = game.board.unitAt(target);
			
			// armor type 9 (plate) takes 180% damage
			final int dmg = caster.getAttack() * (u.getArmorType() == 9 ? 9 : 5) / 5;
			
			game.rules.attack(caster, u, dmg, caster.getActionPoints(), EffectFactory.getEffectId(caster), true, true, true);
		} catch (Exception e) {}
	}
	
}
