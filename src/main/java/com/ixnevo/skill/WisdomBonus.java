/*
 * Defines a passive attribute-bonus skill with no action of its own; its bonusEffect UnitStats
 * sets both max XP and XP to 20, which the description presents as SP +20.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class WisdomBonus extends Skill {
	
	private static WisdomBonus instance = null;
	
	private WisdomBonus(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 2;
		active = false;
		bonus = true;
		bonusEffect = new UnitStats();
		bonusEffect.setMaxXp(20);
		bonusEffect.setXp(20);
		name = "Wisdom";
		description = "Attribute Bonus: SP +20";
	}
	
	protected static WisdomBonus getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new WisdomBonus(cx, level);
		}
		return instance;
	}
	
	/**
	 * execute is empty because the bonus lives in bonusEffect.
	 */
	@Override
	protected final void execute(Unit caster, Point target) {}
	
}
