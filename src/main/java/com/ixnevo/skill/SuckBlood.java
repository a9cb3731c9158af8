/*
 * Adjacent skill that computes a hit with calculateAttack and turns part of it into healing for
 * the caster. It applies the hit with counterAttack, then queues a deferred HP number and the hp
 * gain. Luck rises by three fifths of the healed amount.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Marker;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class SuckBlood extends Skill {

	private static SuckBlood instance = null;
	
	private SuckBlood(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 1;
		this.targets = 1;
		this.spCost = 4;
		this.name = "Suck blood";
		this.description = "Magic based damage absorbing hitpoints from an opponent. (Pow).";
	}
	
	/**
	 * Only the first call builds the instance; env and lvl are fixed from then on.
	 */
	protected static SuckBlood getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
			instance = new SuckBlood(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
			Marker hit = null;
			Unit victim = game.board.unitAt(point);
			
			// The hit is computed once, and its index and active values are reused in
			// counterAttack, so damage and healing come from one calculation.
			hit = game.rules.calculateAttack(caster, victim, caster.getPower(), 2, true);
			
			// Drained amount is capped by the victim's hp and by three times the caster's max hp
			int value = Math.max(
					0,
					Math.min(
						Math.min(
								((hit.index * 2) / 3),
								victim.getHp()),
						(caster.getMaxHp() * 3) - caster.getHp())
					);
			
			// The upper cap is three times max hp minus current hp. For example, index 30 gives
			// 20, victim hp 15 caps it at 15, and a caster at 10 of 20 max has 60 - 10 = 50 room,
			// so the value is 15 and luck gains 45 / 5 = 9.
			caster.addLuck((value * 3) / 5);
			
			game.rules.counterAttack(caster, victim, 
					hit.index, hit.active, 
					EffectFactory.getEffectId(caster),
					false, true);
			// The animation and hp gain are queued after counterAttack and show the same value.
			game.actionQueue.queueAnimationDeferred(4,
					caster.getCol(), caster.getRow(), 						
					"HP", new Integer(value), new Boolean(true), false
					);
			game.actionQueue.changeHp(caster, value);

			
		} catch (Exception x) { 	
		}
	}
}
