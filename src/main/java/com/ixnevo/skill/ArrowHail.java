/*
 * Skill that attacks the unit on the target field with 82% of the caster's attack through
 * game.rules.attack. It passes the caster's action points and effect id, with range 3 and targets
 * set to 4.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class ArrowHail extends Skill {

	private static ArrowHail instance = null;
	
	private ArrowHail(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 3;
		this.targets = 4;
		this.spCost = 16;
		this.name = "Arrow Hail";
		this.description = "Decreased damage to multiple opponents. (Atk).";
	}
	
	/**
	 * Only the first call constructs the object; later arguments are ignored.
	 */
	protected static ArrowHail getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new ArrowHail(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = game.board.unitAt(point);
			
			// Integer math truncates the percentage: attack 50 gives 4100 / 100 = 41, and attack 7
			// gives 574 / 100 = 5.
			game.rules.attack(caster, victim, 
							(caster.getAttack() * 82) / 100, caster.getActionPoints(),
							EffectFactory.getEffectId(caster),
							false, true, true
					);
			
		} catch (Exception x) { 	
		}
	}
	
}
