package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Singleton: the first call fixes env and lvl for every later call.
 */
public final class ArrowHail extends Skill {

	private static ArrowHail instance = null;
	
	private ArrowHail(GameContext env, int lvl) {
		
		super(env);
		this.skillLevel = lvl;
		this.targetType = 1;
		this.isActive = true;
		this.maxRange = 3;
		this.targetCount = 4;
		this.spRequired = 16;
		this.name = "Arrow Hail";
		this.description = "Decreased damage to multiple opponents. (Atk).";
	}
	
	protected static ArrowHail getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new ArrowHail(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = env.board.getUnitAt(point);
			
			// Each of up to 4 targets takes 82% of attack, rounded down, so attack 40 gives 32.
			this.env.settings.applyAttack(caster, victim, 
							(caster.getAttack() * 82) / 100, caster.getActionPoints(),
							EffectFactory.getEffectId(caster),
							false, true, true
					);
			
		} catch (Exception x) { 	
		}
	}
	
}
