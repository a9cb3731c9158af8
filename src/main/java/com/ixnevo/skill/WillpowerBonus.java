package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Permanent passive bonus carried entirely by its stats, so execute does nothing.
 */
public final class WillpowerBonus extends Skill {
	
	private static WillpowerBonus instance = null;
	
	private WillpowerBonus(GameContext cx, int level) {
		super(cx);
		this.level = level;
		kind = 2;
		targeted = false;
		permanent = true;
		stats = new UnitStats();
		stats.setPower(10);
		label = "Willpower";
		description = "Attribute Bonus: Pow +10";
	}
	
	/**
	 * Lazily creates one shared instance; arguments on later calls are ignored.
	 */
	protected static WillpowerBonus getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new WillpowerBonus(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {}
	
}
