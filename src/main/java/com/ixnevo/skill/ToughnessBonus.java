/*
 * Defines a passive attribute-bonus skill with no action of its own; it carries its bonus as a
 * UnitStats in bonusEffect, with dodge, parry and crit each set to 5.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class ToughnessBonus extends Skill {
	
	private static ToughnessBonus instance = null;
	
	private ToughnessBonus(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 2;
		active = false;
		bonus = true;
		bonusEffect = new UnitStats();
		bonusEffect.setDodge(5);
		bonusEffect.setParry(5);
		bonusEffect.setCrit(5);
		name = "Toughness";
		description = "Attribute Bonus: DPhy +5%, DMag +5%, DBow +5%";
	}
	
	protected static ToughnessBonus getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new ToughnessBonus(cx, level);
		}
		return instance;
	}
	
	/**
	 * Left empty because the skill works only through bonusEffect.
	 */
	@Override
	protected final void execute(Unit caster, Point target) {}
	
}
