/*
 * Defines a passive attribute-bonus skill with no action of its own; its bonusEffect UnitStats
 * sets both max HP and HP to 20.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class VitalityBonus extends Skill {
	
	private static VitalityBonus instance = null;
	
	private VitalityBonus(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 2;
		active = false;
		bonus = true;
		bonusEffect = new UnitStats();
		bonusEffect.setMaxHp(20);
		bonusEffect.setHp(20);
		name = "Vitality";
		description = "Attribute Bonus: HP +20";
	}
	
	protected static VitalityBonus getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new VitalityBonus(cx, level);
		}
		return instance;
	}
	
	/**
	 * execute stays empty because the bonus is carried entirely by bonusEffect.
	 */
	@Override
	protected final void execute(Unit caster, Point target) {}
	
}
