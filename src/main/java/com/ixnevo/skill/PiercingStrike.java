package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Singleton: the first call fixes env and lvl for every later call.
 */
public final class PiercingStrike extends Skill {

	private static PiercingStrike instance = null;
	
	private PiercingStrike(GameContext env, int lvl) {
		
		super(env);
		this.skillLevel = lvl;
		this.targetType = 1;
		this.isActive = true;
		this.maxRange = 1;
		this.targetCount = 1;
		this.spRequired = 12;
		this.name = "Piercing Strike";
		this.description = "A strike with increased damage to one adjacent enemy. (Atk).";
	}
	
	protected static PiercingStrike getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new PiercingStrike(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = env.board.getUnitAt(point);
			
			// Damage is 125% of attack with integer division, so attack 30 gives 37.
			this.env.settings.applyAttack(caster, victim, 
							(5 * caster.getAttack()) / 4, caster.getActionPoints(),
							EffectFactory.getEffectId(caster),
							false, true, true
					);
			
		} catch (Exception x) { 	
		}
	}
}
