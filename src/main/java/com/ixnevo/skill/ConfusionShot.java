/*
 * Ranged skill that first attacks at full attack, with the second boolean passed as false. It then
 * rolls against 55 plus the caster's level: success queues animation 202 and a recolor of the
 * victim, and failure plays only animation 0. The roll comes after the attack, so damage is dealt
 * whatever the roll.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class ConfusionShot extends Skill {

	private static ConfusionShot instance = null;
	
	private ConfusionShot(GameContext env, int lvl) {
		
		super(env);
		this.skillId = lvl;
		this.targetType = 1;
		this.active = true;
		this.range = 4;
		this.targets = 1;
		this.spCost = 11;
		this.name = "Confusion Shot";
		this.description = "An attack with 55% + Lvl% chance to instantly end the turn of an opponent." +
				" Critical hit impossible (Atk, Lvl).";
	}
	
	/**
	 * Later calls reuse the first instance and ignore env and lvl.
	 */
	protected static ConfusionShot getInstance(GameContext env, int lvl) {
		
		if (instance == null) {
			instance = new ConfusionShot(env, lvl);
		}
		return instance;
	}

	@Override
	protected final void execute(Unit caster, Point point) {
		
		try {
			Unit victim = game.board.unitAt(point);
			
			game.rules.attack(caster, victim, 
							caster.getAttack(), caster.getActionPoints(),
							EffectFactory.getEffectId(caster),
							false, false, true
					);
			// At level 5 the roll succeeds up to 60, and at level 45 the threshold reaches 100.
			if (RandomUtil.randomInRange(1, 100) <= caster.getLevel() + 55) {
				game.actionQueue.queueAnimationAsync(202, 
						victim.getCol(), victim.getRow(), 
						null, null, null, false);
				game.actionQueue.queueUnitRecolor(victim);
			} else {
				game.actionQueue.queueAnimationAsync(0, 
						victim.getCol(), victim.getRow(), 
						null, null, null, false);
			}
			
		} catch (Exception x) { 	
		}
	}
}
