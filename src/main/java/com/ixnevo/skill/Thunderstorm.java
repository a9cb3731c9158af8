/*
 * Two-target ranged skill that attacks the unit on the given field with 80% of the caster's power.
 * It always passes 2 and 104 as the action point and effect arguments.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Thunderstorm extends Skill {

	private static Thunderstorm instance = null;
	
	private Thunderstorm(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 3;
		this.targets = 2;
		this.spCost = 18;
		this.name = "Thunderstorm";
		this.description = "Medium magical damage to multiple opponents. (Pow).";
	}
	
	/**
	 * Only the first call creates the instance; its env and lvl stick.
	 */
	protected static Thunderstorm getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new Thunderstorm(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = game.board.unitAt(point);
			
			// Power 25 gives 80 * 25 / 100 = 20, and power 4 truncates to 3.
			game.rules.attack(caster, victim, 
					(80 * caster.getPower()) / 100, 2, 
					104,
					false, true, true);
			
		} catch (Exception x) { 	
		}
	}
}
