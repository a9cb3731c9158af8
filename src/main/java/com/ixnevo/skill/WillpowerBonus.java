/*
 * Defines a passive attribute-bonus skill with no action of its own; its bonusEffect UnitStats has
 * only Pow set, to 10.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class WillpowerBonus extends Skill {
	
	private static WillpowerBonus instance = null;
	
	private WillpowerBonus(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 2;
		active = false;
		bonus = true;
		bonusEffect = new UnitStats();
		bonusEffect.setPower(10);
		name = "Willpower";
		description = "Attribute Bonus: Pow +10";
	}
	
	protected static WillpowerBonus getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new WillpowerBonus(cx, level);
		}
		return instance;
	}
	
	/**
	 * execute stays empty because a bonus skill acts only through the stats in bonusEffect.
	 */
	@Override
	protected final void execute(Unit caster, Point target) {}
	
}
