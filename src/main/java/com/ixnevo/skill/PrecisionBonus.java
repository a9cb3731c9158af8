/*
 * Defines a passive attribute-bonus skill with no action of its own; it carries its bonus as a
 * UnitStats in bonusEffect, with only the morale value set to 10.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class PrecisionBonus extends Skill {
	
	private static PrecisionBonus instance = null;
	
	private PrecisionBonus(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 2;
		active = false;
		bonus = true;
		bonusEffect = new UnitStats();
		bonusEffect.setMorale(10);
		name = "Precision";
		description = "Attribute Bonus: Crit + 10%";
	}
	
	protected static PrecisionBonus getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new PrecisionBonus(cx, level);
		}
		return instance;
	}
	
	/**
	 * Left empty because bonus skills act only through bonusEffect.
	 */
	@Override
	protected final void execute(Unit caster, Point target) {}
	
}
