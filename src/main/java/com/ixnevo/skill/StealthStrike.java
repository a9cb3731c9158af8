/*
 * Defines an adjacent attack at 85% of Atk, after which the caster vanishes with an 85 in 100
 * chance or otherwise only queues animation 0 on its own tile. The attack sits outside the try
 * block, so exceptions it throws reach the caller, while those from the vanish step are ignored.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.RandomUtil;

public final class StealthStrike extends Skill {
	
	private static StealthStrike instance = null;
	
	private StealthStrike(GameContext cx, int level) {
		super(cx);
		this.skillId = level;
		targetType = 1;
		active = true;
		range = 1;
		targets = 1;
		spCost = 12;
		name = "Stealth Strike";
		description = "The unit strikes with 85% damage and disappears into shadows afterwards (85% chance).";
	}
	
	protected static StealthStrike getInstance(GameContext cx, int level) {
		if (instance == null) {
			instance = new StealthStrike(cx, level);
		}
		return instance;
	}
	
	@Override
	protected final void execute(Unit caster, Point target) {
		final Unit u = game.board.unitAt(target);
		
		game.rules.attack(caster, u, caster.getAttack()*17/20, caster.getActionPoints(), EffectFactory.getEffectId(caster), false, true, true);
		
		// shadowstep
		try {
			
			// Rolls of 1 to 85, out of a range of 1 to 100, trigger the vanish.
			if (RandomUtil.randomInRange(1, 100) <= 85) {
				game.actionQueue.vanish(caster);
			} else {
				game.actionQueue.queueAnimationAsync(0, caster.getCol(), caster.getRow(), null, null, null, false);
			}
		} catch (Exception e) {}
	}
	
}
