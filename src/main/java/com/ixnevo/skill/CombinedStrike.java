/*
 * Adjacent skill that attacks the unit on the target field with 140% of the caster's attack
 * through game.rules.attack. It uses the caster's action points and effect id.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class CombinedStrike extends Skill {

	private static CombinedStrike instance = null;
	
	private CombinedStrike(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 1;
		this.targets = 1;
		this.spCost = 16;
		this.name = "Combined Strike";
		this.description = "A combined strike from rider and mount. Cannot be countered. (Atk).";
	}
	
	/**
	 * Only the first call creates the instance; its arguments are then fixed.
	 */
	protected static CombinedStrike getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new CombinedStrike(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = game.board.unitAt(point);
			
			// Attack 25 gives 140 * 25 / 100 = 35. The first boolean is false here, where Charge
			// passes true.
			game.rules.attack(caster, victim, 
					(140 * caster.getAttack()) / 100, 
					caster.getActionPoints(),
					EffectFactory.getEffectId(caster),
					false, true, true
					);
			
		} catch (Exception x) { 	
		}
	}
}
