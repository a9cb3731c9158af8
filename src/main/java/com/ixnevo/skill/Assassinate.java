/*
 * Adjacent skill that attacks the unit on the target field through game.rules.attack at full
 * attack. When the victim's armor type is 7, the base damage rises to 140% of attack.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Assassinate extends Skill {

	private static Assassinate instance = null;
	
	private Assassinate(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 1;
		this.targets = 1;
		this.spCost = 8;
		this.name = "Assassinate";
		this.description = "A well-aimed strike that cannot be countered." +
				" Devastating damage to units with cloth armor. (Atk).";
	}
	
	/**
	 * Later calls return the first instance whatever env and lvl they pass.
	 */
	protected static Assassinate getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new Assassinate(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = game.board.unitAt(point);
			int base = caster.getAttack();
			
			// Only armor type 7 changes the base, and the result truncates: attack 33 becomes 4620
			// / 100 = 46, while any other armor keeps 33.
			if (victim.getArmorType() == 7) {
				base = (140 * caster.getAttack()) / 100;
			}
			game.rules.attack(caster, victim, 
					base, caster.getActionPoints(), 
					EffectFactory.getEffectId(caster), 
					false, true, true
					);
			
		} catch (Exception x) { 	
		}
	}
}
