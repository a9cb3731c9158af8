package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Singleton: the first call fixes env and lvl for every later call.
 */
public final class LightningBolt extends Skill {

	private static LightningBolt instance = null;
	
	private LightningBolt(GameContext env, int lvl) {
		
		super(env);
		this.skillLevel = lvl;
		this.targetType = 1;
		this.isActive = true;
		this.maxRange = 3;
		this.targetCount = 1;
		this.spRequired = 6;
		this.name = "Lightning bolt";
		this.description = "Heavy magical damage to one opponent. (Pow).";
	}
	
	protected static LightningBolt getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new LightningBolt(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = env.board.getUnitAt(point);
			
			// Damage is 110% of power with integer division, so power 45 gives 49. The 2 and 104
			// are passed the same way as in Thunderstorm.
			this.env.settings.applyAttack(caster, victim, 
					(110 * caster.getPower()) / 100, 2, 
					104,
					false, true, true);
			
		} catch (Exception x) { 	
		}
	}
}
