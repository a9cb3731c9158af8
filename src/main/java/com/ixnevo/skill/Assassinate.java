package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * Singleton: the first call fixes env and lvl for every later call.
 */
public final class Assassinate extends Skill {

	private static Assassinate instance = null;
	
	private Assassinate(GameContext env, int lvl) {
		
		super(env);
		this.skillLevel = lvl;
		this.targetType = 1;
		this.isActive = true;
		this.maxRange = 1;
		this.targetCount = 1;
		this.spRequired = 8;
		this.name = "Assassinate";
		this.description = "A well-aimed strike that cannot be countered." +
				" Devastating damage to units with cloth armor. (Atk).";
	}
	
	protected static Assassinate getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new Assassinate(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = env.board.getUnitAt(point);
			int base = caster.getAttack();
			
			// Armor type 7 raises damage to 140% of attack, so attack 30 becomes 42. Every other
			// armor type takes plain attack.
			if (victim.getArmorType() == 7) {
				base = (140 * caster.getAttack()) / 100;
			}
			this.env.settings.applyAttack(caster, victim, 
					base, caster.getActionPoints(), 
					EffectFactory.getEffectId(caster), 
					false, true, true
					);
			
		} catch (Exception x) { 	
		}
	}
}
