/*
 * Adjacent skill that attacks with the caster's power, raised to 240% when the victim's rank is 1.
 * It always passes 4 as the action point argument, together with the caster's effect id.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class UnholySmite extends Skill {

	private static UnholySmite instance = null;
	
	private UnholySmite(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 1;
		this.targets = 1;
		this.spCost = 38;
		this.name = "Unholy Smite";
		this.description = "A power based attack ignoring the opponent's defense." +
				" Inflicts vast damage on humanoids. (Pow).";
	}
	
	/**
	 * The first call fixes the instance; later arguments are ignored.
	 */
	protected static UnholySmite getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new UnholySmite(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = game.board.unitAt(point);
			int base = caster.getPower();
			
			// Power 20 against rank 1 gives 480 / 100 = 48, while other ranks take 20.
			if (victim.getRank() == 1) {
				base = (240 * base) / 100;
			}
			game.rules.attack(caster, victim, 
					base, 4, 
					EffectFactory.getEffectId(caster),
					true, true, true
					);
			
		} catch (Exception x) { 	
		}
	}
}
