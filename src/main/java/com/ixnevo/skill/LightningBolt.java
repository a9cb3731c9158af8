/*
 * Ranged skill that attacks the unit on the target field with 110% of the caster's power. It
 * always passes 2 and 104 instead of the caster's action points and effect id.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class LightningBolt extends Skill {

	private static LightningBolt instance = null;
	
	private LightningBolt(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 3;
		this.targets = 1;
		this.spCost = 6;
		this.name = "Lightning bolt";
		this.description = "Heavy magical damage to one opponent. (Pow).";
	}
	
	/**
	 * The first call fixes env and lvl for every later caller.
	 */
	protected static LightningBolt getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new LightningBolt(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = game.board.unitAt(point);
			
			// Power 30 gives 110 * 30 / 100 = 33, and power 5 truncates to 5.
			game.rules.attack(caster, victim, 
					(110 * caster.getPower()) / 100, 2, 
					104,
					false, true, true);
			
		} catch (Exception x) { 	
		}
	}
}
