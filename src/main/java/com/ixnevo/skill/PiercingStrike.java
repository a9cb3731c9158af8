/*
 * Adjacent skill that attacks the unit on the target field with five quarters of the caster's
 * attack through game.rules.attack, using the caster's action points and effect id.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class PiercingStrike extends Skill {

	private static PiercingStrike instance = null;
	
	private PiercingStrike(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 1;
		this.targets = 1;
		this.spCost = 12;
		this.name = "Piercing Strike";
		this.description = "A strike with increased damage to one adjacent enemy. (Atk).";
	}
	
	/**
	 * Later calls return the first instance regardless of arguments.
	 */
	protected static PiercingStrike getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new PiercingStrike(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = game.board.unitAt(point);
			
			// Multiplying before dividing keeps precision: attack 30 gives 150 / 4 = 37, whereas
			// 30 / 4 * 5 would give 35.
			game.rules.attack(caster, victim, 
							(5 * caster.getAttack()) / 4, caster.getActionPoints(),
							EffectFactory.getEffectId(caster),
							false, true, true
					);
			
		} catch (Exception x) { 	
		}
	}
}
