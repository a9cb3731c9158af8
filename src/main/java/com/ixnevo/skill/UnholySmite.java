package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Singleton: the first call fixes env and lvl for every later call.
 */
public final class UnholySmite extends Skill {

	private static UnholySmite instance = null;
	
	private UnholySmite(GameContext env, int lvl) {
		
		super(env);
		this.skillLevel = lvl;
		this.targetType = 1;
		this.isActive = true;
		this.maxRange = 1;
		this.targetCount = 1;
		this.spRequired = 38;
		this.name = "Unholy Smite";
		this.description = "A power based attack ignoring the opponent's defense." +
				" Inflicts vast damage on humanoids. (Pow).";
	}
	
	protected static UnholySmite getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new UnholySmite(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = env.board.getUnitAt(point);
			// This is power based, not attack based.
			int base = caster.getPower();
			
			// Victims with rank2 equal to 1 take 240% of power, so power 50 becomes 120.
			if (victim.getRank2() == 1) {
				base = (240 * base) / 100;
			}
			this.env.settings.applyAttack(caster, victim, 
					base, 4, 
					EffectFactory.getEffectId(caster),
					true, true, true
					);
			
		} catch (Exception x) { 	
		}
	}
}
