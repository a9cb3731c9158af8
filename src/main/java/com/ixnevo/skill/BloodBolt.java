/*
 * Skill that turns a share of the caster's current hit points into damage on the victim through
 * game.rules.attack, always passing 4 and 104. It then queues a floating HP number on the caster
 * and takes the same amount from the caster's hit points.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class BloodBolt extends Skill {

	private static BloodBolt instance = null;
	
	private BloodBolt(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 3;
		this.targets = 1;
		this.spCost = 16;
		this.name = "Blood bolt";
		this.description = "Uses the unit's hit points to inflict irresistible damage on one opponent. (Pow).";
	}
	
	protected static BloodBolt getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
				instance = new BloodBolt(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
										
			Unit victim = game.board.unitAt(point);
			
			// Power is capped at 85 before it scales hp: power 90 with hp 40 gives 85 * 40 / 100 =
			// 34 damage and a 34 hp loss.
			int base = (Math.min(85, caster.getPower()) * caster.getHp()) / 100;
			int self = -base;
			
			game.rules.attack(caster, victim, 
					base, 4, 
					104, 
					false, true, true
					);
			// The same negated value feeds both the displayed number and the real hp change, so
			// the two always agree.
			game.actionQueue.queueAnimationFinal(4,
					caster.getCol(), caster.getRow(), 
					"HP", new Integer(self), new Boolean(true), false
					);
			game.actionQueue.changeHp(caster, self);
			
		} catch (Exception x) { 	
		}
	}
}
